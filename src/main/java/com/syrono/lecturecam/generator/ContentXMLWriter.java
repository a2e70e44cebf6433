/*
 * Saves a DocProjectData as content XML for ContentXMLParser to read back. init stores the project
 * and creates an empty document. write then builds a content root with a version attribute and
 * appends type, metadata, thumbnail and total_slide in that order, before printXML saves the file.
 * Free text such as title, summary, tags and the author fields goes into CDATA sections, while the
 * type, thumbnail path and slide count are plain text.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.AuthorData;
import com.syrono.lecturecam.data.contentsdata.DocProjectData;

import org.w3c.dom.Element;

public class ContentXMLWriter extends BaseXMLWriter {

	private DocProjectData mProjectData;
	
	public boolean init(DocProjectData projectData) {
		mProjectData = projectData;
		
		return super.init();
	}
	
	@Override
	public boolean write(String destPath) {
		// write needs init first, and each write appends a new root. A DOM document accepts only
		// one root element, so run init again before writing the same object a second time.
		if( doc == null ) return false;
		
		setRoot();
		
		appendType(rootElem, mProjectData.type);
		appendMetaData(rootElem, mProjectData);
		appendThumbnail(rootElem, mProjectData.thumbnailPath);
		appendTotalSlide(rootElem, mProjectData.slideList.size());
		
		return super.printXML(destPath);
	}

	@Override
	protected void setRoot() {
		rootElem = doc.createElement(ContentXMLTagTable.XML_CONTENT);
		doc.appendChild(rootElem);
		
		rootElem.setAttribute(ContentXMLTagTable.XML_VERSION, ContentXMLTagTable.XML_VERSION_NUM);
	}
	
	private void appendType(Element parentElem, DocProjectData.DocProjectType type) {
		Element e = doc.createElement(ContentXMLTagTable.XML_TYPE);
        // The enum's string form is what ContentXMLParser converts back into DocProjectType.
        e.setTextContent(type.toString());
        
        parentElem.appendChild(e);
	}
	
	private void appendMetaData(Element parentElem, DocProjectData projectData) {
		// create metadata element
		Element metaDataElem = doc.createElement(ContentXMLTagTable.XML_METADATA);
		
		// title
		Element e = doc.createElement(ContentXMLTagTable.XML_TITLE);
		appendCDataSection(e, projectData.metaData.title);
		metaDataElem.appendChild(e);
		
		// summary
		e = doc.createElement(ContentXMLTagTable.XML_SUMMARY);
		appendCDataSection(e, projectData.metaData.summary);
		metaDataElem.appendChild(e);
		
		// tag
		e = doc.createElement(ContentXMLTagTable.XML_TAGS);
		appendCDataSection(e, projectData.metaData.tags);
		metaDataElem.appendChild(e);
		
		// author data
		appendAuthorData(metaDataElem, projectData.metaData.authorData);
		
		
		/* append to root */
        parentElem.appendChild(metaDataElem);
	}
	
	private void appendAuthorData(Element parentElem, AuthorData authorData) {
		Element e = doc.createElement(ContentXMLTagTable.XML_AUTHOR);
		
		Element subElem = doc.createElement(ContentXMLTagTable.XML_NAME);
		appendCDataSection(subElem, authorData.name);
		
		e.appendChild(subElem);
		
		subElem = doc.createElement(ContentXMLTagTable.XML_EMAIL);
		appendCDataSection(subElem, authorData.email);
		
		e.appendChild(subElem);
		
        parentElem.appendChild(e);
	}
	
	private void appendThumbnail(Element parentElem, String thumbnailPath) {
		Element e = doc.createElement(ContentXMLTagTable.XML_THUMBNAIL);
        e.setTextContent(thumbnailPath);
        
        parentElem.appendChild(e);
	}
	
	private void appendTotalSlide(Element parentElem, int total_slide) {
		Element e = doc.createElement(ContentXMLTagTable.XML_TOTAL_SLIDE);
        // For example, a list of 12 slides gives the text 12.
        e.setTextContent(String.valueOf(total_slide));
        
        parentElem.appendChild(e);
	}
}
