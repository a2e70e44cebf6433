/*
 * Requests an OAuth request token with a plain GET, without calling addToken as the renewal and
 * profile parsers do, and reads the oauth_token element from the response. A failed or non-OK
 * request gives NotExistFile, and a missing token gives InvalidFormat.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.OauthHttpRequest;

import org.w3c.dom.Element;

public class RequestTokenXMLParser extends XMLParser {
	private String mOauthToken;
	
	@Override
	public ParseReturnCode Parse(String path) {
		if(!getRequestTokenXML(path))
			return ParseReturnCode.NotExistFile;
		
		return parseRequestTokenXML(mRootElement);
	}
	
	private boolean getRequestTokenXML(String path) {
		OauthHttpRequest request = new OauthHttpRequest();
		
		request.prepare(OauthHttpRequest.RequestType.GET, path);
		HttpResult result = request.request();
		
		if(result != null && result.statusCode == HttpResult.HTTP_OK) {
			this.setDocumentElement(result.contents);
			
			return true;
		}
		
		return false;
	}
	
	private ParseReturnCode parseRequestTokenXML(Element rootElem) {
		// Stored even when null, so getOauthToken returns null after a failed parse.
		mOauthToken = getElementData(rootElem, RequestTokenXMLTagTable.XML_OAUTH_TOKEN);
		if(mOauthToken == null)
			return ParseReturnCode.InvalidFormat;
		
		return ParseReturnCode.Success;
	}
	
	public String getOauthToken() {
		return mOauthToken;
	}
}
