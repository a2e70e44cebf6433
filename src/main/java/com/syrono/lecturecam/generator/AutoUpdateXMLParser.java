/*
 * Fetches the auto-update XML from a fixed address and keeps the text of its version element,
 * which getVersion returns after Parse succeeds.
 */
package com.syrono.lecturecam.generator;

import org.w3c.dom.Element;

public class AutoUpdateXMLParser extends XMLParser {
	
	private static final String AUTO_UPDATE_URL = "http://www.updates.example/AutoUpdate/LectureCam.xml";
	
	private String mVersion;
	
	public AutoUpdateXMLParser() {
		// Starts empty, so getVersion returns an empty string, not null, before a successful Parse
		// or when the version element is missing.
		mVersion = "";
	}
	
	public ParseReturnCode Parse() {
		if( !Connect(AUTO_UPDATE_URL) ) return ParseReturnCode.NotExistFile;
		return parseAutoUpdateInfo(mRootElement);
	}
	
	private ParseReturnCode parseAutoUpdateInfo(Element rootElem) {
		Element currentElem = getElement(rootElem, AutoUpdateXMLTagTable.XML_VERSION);
		if( currentElem == null ) return ParseReturnCode.InvalidData;
		mVersion = currentElem.getTextContent();
		
		return ParseReturnCode.Success;
	}

	public String getVersion() {
		return mVersion;
	}
}
