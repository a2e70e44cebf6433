/*
 * Base class for the content parsers. It loads one XML document into mRootElement and offers
 * lookup helpers over it. Connect reads the path as a local file if one exists, and otherwise
 * fetches it over HTTP GET. Subclasses override Parse, call Connect, and then read values with
 * getElementData and getElement. Each helper returns null on any exception, which callers treat as
 * a missing element. The class can also load a document from the app's assets and write the
 * current root element back to a file.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.HttpGetter;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLParser {
	public static final String UTF8_ENCODING = "UTF-8";
	
	public enum ParseReturnCode {
		Success, InvalidFormat, InvalidData, NotExistFile
	}

	protected String mPostData;

	/**
	 * Set by every parse attempt, and null after a failed one.
	 */
	protected Element mRootElement;
	
	public ParseReturnCode Parse(String path) {
		// Returns null; subclasses supply the real parse.
		return null;
	}

	public boolean Connect(String path) {
		boolean ret = false;

		try {
			File localXml = null;
			try {
				localXml = new File(path);
			} catch (Exception ex) {
				return ret;
			}
			try {
				
				if (localXml.exists()) {
					InputStream inputStream = localXml.toURL().openConnection().getInputStream();
					// Parse errors are swallowed in setDocmentElement, so Connect still returns
					// true with a null root.
					setDocmentElement(inputStream);
					inputStream.close();
				} else {
					// A path that is not an existing file is taken as a URL.
					HttpGetter getter = new HttpGetter(path);
					HttpResult result = getter.reqeust();
					// Any status other than HTTP_OK makes Connect return false without touching
					// the current root.
					if(result.statusCode!=HttpResult.HTTP_OK) {
						return ret;
					}
					setDocumentElement(result.contents);
				}
				ret = true;
			} catch (Exception ex) {
				return ret;
			}
		} finally {
			
		}
	
		return ret;
	}
	
	public void setDocumentElement(String xmlstring) {
		ByteArrayInputStream is;
		try {
			is = new ByteArrayInputStream(xmlstring.getBytes(UTF8_ENCODING));
			// The response body is re-encoded as UTF-8 bytes before parsing.
			setDocmentElement(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void setDocmentElement(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Keep external entities from being resolved, where the parser supports it
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(inputStream);
			
			mRootElement = dom.getDocumentElement();
		} catch (Exception e) {
			// On failure any earlier root is dropped, so later lookups find nothing.
			mRootElement = null;
		}
	}
	
	public String getElementData(Element parent, String tag)
    {
    	String data = null;
    	
    	try {
			// getElementsByTagName returns matches at any depth, in document order.
			NodeList h = parent.getElementsByTagName(tag);
			Element e = (Element)h.item(0);
			// A missing tag makes item(0) null; the resulting NullPointerException is caught and
			// yields null. The result joins all descendant text, so <title><![CDATA[A&B]]></title>
			// gives "A&B".
			data = e.getTextContent();
		} catch (Exception e) {
			return null;
		}
    	
    	return data;
    }
	
	public String getElementSectionData(Element parent, String tag) {
		String data = null;
	
		try {
			NodeList h = parent.getElementsByTagName(tag);
			// Only a CDATA first child is read on its own; plain text, or no child, leaves e null.
			Node first = ((Element)h.item(0)).getFirstChild();
			CDATASection e = (first instanceof CDATASection) ? (CDATASection)first : null;
			
			//XML 파싱을 하지 않고 보여주게되면 여기에 NULL을 리턴한다.
			//이럴경우 하위 아이템으로 CDATA가 없다고 판단하고 그대로 출력해준다.
			if (e==null) {
				// With no CDATA first child, the whole text content of the element is returned.
				data = h.item(0).getTextContent();
			} else {
				data = e.getTextContent();
			}
		} catch (Exception e) {
			return null;
		}
		
		return data;
	}
	
	public Element getElement(Element parent, String tag) {
		Element e = null;
    	try {
			NodeList h = parent.getElementsByTagName(tag);
			// Returns null when the tag is absent, since item(0) is null then.
			e = (Element)h.item(0);
		} catch (Exception e1) {
			return null;
		}
    	
    	return e;
	}
	
	public String getAttributeData(Element parent, String attributename) {
		String data = null;
		
		try{
			// The hasAttribute check makes an absent attribute return null instead of the empty
			// string that getAttribute gives.
			if(parent.hasAttribute(attributename))
				data = parent.getAttribute(attributename);
		} catch (Exception e) {
			return null;
		}
		
		return data;
	}
	
	public boolean readXmlFromAsset(String xmlName) {
		boolean bResult = false;
		
		try {
			// Returns true even when the asset's content fails to parse, because that error leaves
			// mRootElement null without throwing.
			InputStream inputStream = LectureCamApp.getContext().getAssets().open(xmlName);
			setDocmentElement(inputStream);
			inputStream.close();
			bResult = true;
		} catch (Exception e) {
			
		}

		return bResult;
	}
	
	public void saveXml(String path) {
		try{
			if(mRootElement != null) {
				File file = new File(path);
				file.delete();
	    		
				// Only the root element is serialised, using the default Transformer output
				// settings.
				DOMSource domSource = new DOMSource(mRootElement);
	    		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
	    		StreamResult result = new StreamResult(out);
	    		TransformerFactory tf = TransformerFactory.newInstance();
	    		Transformer transformer = tf.newTransformer();
	    		transformer.transform(domSource, result);
	    		out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
