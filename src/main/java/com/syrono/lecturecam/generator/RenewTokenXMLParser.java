/*
 * Renews an OAuth token. getRenewTokenXml sends a token-signed GET and loads the body.
 * parseRenewTokenXml then reads the token, secret, validity start and duration and stores them for
 * the getters. A failed request gives NotExistFile, and a missing tag gives InvalidFormat while
 * leaving the fields read so far set.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.OauthHttpRequest;
import com.syrono.lecturecam.util.StringToDateConverter;

import org.w3c.dom.Element;

public class RenewTokenXMLParser extends XMLParser {
	private String mToken;
	private String mTokenSecret;
	/**
	 * Epoch milliseconds, computed as valid_from plus duration.
	 */
	private long mExpireDate;
	
	@Override
	public ParseReturnCode Parse(String path) {
		if(!getRenewTokenXml(path))
			return ParseReturnCode.NotExistFile;
		
		return parseRenewTokenXml(mRootElement);
	}
	
	private boolean getRenewTokenXml(String path) {
		OauthHttpRequest request = new OauthHttpRequest();
		request.prepare(OauthHttpRequest.RequestType.GET, path);
		request.addToken();
		HttpResult result = request.request();
		
		 if(result != null && result.statusCode == HttpResult.HTTP_OK) {
			 setDocumentElement(result.contents);
			 return true;
		 }
		 
		 return false;
	}

	private ParseReturnCode parseRenewTokenXml(Element rootElem) {
		ParseReturnCode retCode = null;

		while(true) {
			mToken = getElementData(rootElem, RenewTokenXMLTagTable.XML_OAUTH_TOKEN);
			if(mToken == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			
			mTokenSecret = getElementData(rootElem, RenewTokenXMLTagTable.XML_OAUTH_TOKEN_SECRET);
			if(mTokenSecret == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			
			String validFromStr = getElementData(rootElem, RenewTokenXMLTagTable.XML_VALID_FROM);
			if(validFromStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			
			String durationStr = getElementData(rootElem, RenewTokenXMLTagTable.XML_DURATION);
			if(durationStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			
			// duration is given in seconds, and times 1000 gives milliseconds: 3600 becomes
			// 3600000, one hour after valid_from.
			long duration = Long.parseLong(durationStr);
			duration *= 1000;
			
			// valid_from must match the pattern yyyy-MM-dd HH:mm:ss.
			mExpireDate = StringToDateConverter.getDateFromString(validFromStr, "yyyy-MM-dd HH:mm:ss", true).getTime() + duration;
				
			retCode = ParseReturnCode.Success;
			break;
		}
		
		return retCode;
	}
	
	public String getOauthToken() {
		return mToken;
	}
	
	public String getOauthTokenSecret() {
		return mTokenSecret;
	}
	
	public long getExpireDate() {
		return mExpireDate;
	}
}
