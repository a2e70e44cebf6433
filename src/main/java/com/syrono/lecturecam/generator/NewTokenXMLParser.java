/*
 * Exchanges a verifier for a new OAuth token with a GET request and reads the token, secret, user
 * id and expiry from the XML reply. initParams must set the verifier before Parse. Parse sends the
 * verifier as the verifier parameter and parses the reply only when the status is HTTP 200. The
 * getters return the values from the last parse, and fields read before a failing step keep their
 * new values.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.OauthHttpRequest;
import com.syrono.lecturecam.util.StringToDateConverter;

import java.net.HttpURLConnection;

import org.w3c.dom.Element;

public class NewTokenXMLParser extends XMLParser {
	
	private String mVerifier;
	
	private String mOauthToken;
	private String mOauthTokenSecret;
	private long mExpireDate;
	private String mUserId;
	
	public void initParams(String verifier) {
		mVerifier = verifier;
	}
	
	@Override
	public ParseReturnCode Parse(String url) {
		if( !getNewTokenXml(url) ) return ParseReturnCode.NotExistFile;
		
		return parseNewTokenXml(mRootElement);
	}
	
	private boolean getNewTokenXml(String url) {
		boolean ret = false;
		
		OauthHttpRequest oauthHttpRequest = new OauthHttpRequest();
		oauthHttpRequest.prepare(OauthHttpRequest.RequestType.GET, url);
		oauthHttpRequest.addGetParams(NewTokenXMLTagTable.KEY_REQ_VERIFIER, mVerifier);
		
		HttpResult result = oauthHttpRequest.request();
		// Parse reports a null result, or any status other than 200, as NotExistFile.
		if( result != null && result.statusCode == HttpURLConnection.HTTP_OK ) {
			setDocumentElement(result.contents);
			ret = true;
		}
		
		return ret;
	}
	
	private ParseReturnCode parseNewTokenXml(Element rootElem) {
		// oauth token
		mOauthToken = getElementData(rootElem, NewTokenXMLTagTable.XML_OAUTH_TOKEN);
		if( mOauthToken == null ) return ParseReturnCode.InvalidFormat;
		
		// oauth token secret
		mOauthTokenSecret = getElementData(rootElem, NewTokenXMLTagTable.XML_OAUTH_TOKEN_SECRET);
		if( mOauthTokenSecret == null ) return ParseReturnCode.InvalidFormat;
		
		// user id
		mUserId = getElementData(rootElem, NewTokenXMLTagTable.XML_USER_ID);
		if( mUserId == null ) return ParseReturnCode.InvalidFormat;
		
		// expire date
		String validFrom = getElementData(rootElem, NewTokenXMLTagTable.XML_VALID_FROM);
		if( validFrom == null ) return ParseReturnCode.InvalidFormat;
		
		String durationStr = getElementData(rootElem, NewTokenXMLTagTable.XML_DURATION);
		if( durationStr == null ) return ParseReturnCode.InvalidFormat;
		
		// duration is read as seconds and added to the parsed date in milliseconds; for example,
		// 3600 adds 3,600,000 ms to valid_from. A non-numeric duration makes Long.parseLong throw
		// NumberFormatException out of Parse.
		long duration = Long.parseLong(durationStr) * 1000;
		mExpireDate = StringToDateConverter.getDateFromString(validFrom, NewTokenXMLTagTable.SERVER_DATE_FORMAT, true).getTime() + duration;
		
		return ParseReturnCode.Success;
	}
	
	public String getOauthToken() {
		return mOauthToken;
	}
	public String getOauthTokenSecret() {
		return mOauthTokenSecret;
	}
	
	public long getExpireDate() {
		return mExpireDate;
	}
	public String getUserId() {
		return mUserId;
	}
}
