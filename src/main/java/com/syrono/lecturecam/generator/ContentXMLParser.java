/*
 * Reads a content XML file into a caller-supplied DocProjectData and is the counterpart of
 * ContentXMLWriter. init must be called first to set the target object. Parse then loads the file
 * and fills in type, metadata and thumbnail in that order, stopping at the first step that does
 * not return Success. Fields set before a failure stay in the target object.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.DocProjectData;
import com.syrono.lecturecam.util.StringToEnumConverter;

import org.w3c.dom.Element;

public class ContentXMLParser extends XMLParser {

	public DocProjectData mProjectData;
	
	public void init(DocProjectData projectData) {
		mProjectData = projectData;
	}
	
	
	@Override
	public ParseReturnCode Parse(String path) {
		if( !Connect(path) ) return ParseReturnCode.NotExistFile;
		return parseContent(mRootElement);
	}
	
	private ParseReturnCode parseContent(Element rootElem) {
		ParseReturnCode ret = ParseReturnCode.Success;
		
		ret = parseContentType(mRootElement);
		if( ret != ParseReturnCode.Success ) return ret;
		
		ret = parseMetaData(mRootElement);
		if( ret != ParseReturnCode.Success ) return ret;
		
		ret = parseThumbnail(mRootElement);
		
		return ret;
	}
	
	private ParseReturnCode parseContentType(Element rootElem) {
		ParseReturnCode ret = ParseReturnCode.Success;
		
		String contentTypeValue = getElementData(rootElem, ContentXMLTagTable.XML_TYPE);
		// A missing type element gives InvalidFormat, while type text that StringToEnumConverter
		// cannot map to DocProjectType gives InvalidData.
		if( contentTypeValue == null ) return ParseReturnCode.InvalidFormat;
		
		// contentType is set to doc before the type is checked, so it stays set even when
		// InvalidData is returned.
		mProjectData.contentType = ContentType.doc;
		mProjectData.type = StringToEnumConverter.getEnumFromString(DocProjectData.DocProjectType.class, contentTypeValue);
		if( mProjectData.type == null ) return ParseReturnCode.InvalidData;
		
		return ret;
	}
	
	private ParseReturnCode parseMetaData(Element rootElem) {
		ParseReturnCode ret = ParseReturnCode.Success;
		
		Element metaDataElement = getElement(rootElem, ContentXMLTagTable.XML_METADATA);
		if( metaDataElement == null ) return ParseReturnCode.InvalidFormat;

		String title = getElementSectionData(metaDataElement, ContentXMLTagTable.XML_TITLE);
		if( title == null ) return ParseReturnCode.InvalidFormat;
		
		String summary = getElementSectionData(metaDataElement, ContentXMLTagTable.XML_SUMMARY);
		if( summary == null ) return ParseReturnCode.InvalidFormat;
		
		String tags = getElementSectionData(metaDataElement, ContentXMLTagTable.XML_TAGS);
		if( tags == null ) return ParseReturnCode.InvalidFormat;
		
		// The three fields are assigned only after all are found, so a missing tags element leaves
		// the old title and summary untouched.
		mProjectData.metaData.title = title;
		mProjectData.metaData.summary = summary;
		mProjectData.metaData.tags = tags;
		
		return ret;
	}
	
	private ParseReturnCode parseThumbnail(Element rootElem) {
		String thumbnail = getElementData(rootElem, ContentXMLTagTable.XML_THUMBNAIL);
		if( thumbnail == null ) return ParseReturnCode.InvalidFormat;
		mProjectData.thumbnailPath = thumbnail;
		
		return ParseReturnCode.Success;
	}
	
}
