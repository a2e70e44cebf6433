/*
 * Base for writers that build a DOM document in memory and save it as an XML file. Callers run
 * init to create an empty document, then write. ContentXMLWriter implements write by calling
 * setRoot, adding child elements under rootElem, and ending with printXML. Errors are logged under
 * the tag XMLWriter and reported as false rather than thrown.
 */
package com.syrono.lecturecam.generator;

import android.util.Log;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class BaseXMLWriter {

	protected Document doc;
	protected Element rootElem;
	
	public boolean init() {
		try {
			DocumentBuilderFactory docBuilderFactory	= DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder					= docBuilderFactory.newDocumentBuilder();
			doc											= docBuilder.newDocument();
		}
		catch (Exception e) {
			Log.e("XMLWriter", String.format("XMLWriter Initialize Error : %s", e.toString()));
			return false;
		}
		
		return true;
	}
	
	public abstract boolean write(String destPath);
	
	protected abstract void setRoot();
	
	
	/* Print XML */
	protected boolean printXML(String destPath) {
		// Nothing is written when init failed or was not called, since doc is then null.
		if( destPath == null || doc == null ) return false;
		
		try {
			DOMSource		domSrc		= new DOMSource(doc);
	
			StreamResult	xmlStream	= new StreamResult(new File(destPath));
	
			TransformerFactory tFactory	= TransformerFactory.newInstance();
			Transformer transformer		= tFactory.newTransformer();
			
			transformer.transform(domSrc, xmlStream);
		}
		catch (Exception e) {
			Log.e("XMLWriter", String.format("XMLWriter Write Error : %s", e.toString()));
			return false;
		}
		
		return true;
	}
	
	/**
	 * CDATA keeps characters such as < and & in free text as they are, without escaping.
	 */
	protected void appendCDataSection(Element elem, String val) {
		CDATASection cdata = doc.createCDATASection(val);
		elem.appendChild(cdata);
	}
}
