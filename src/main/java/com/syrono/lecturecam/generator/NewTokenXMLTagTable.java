/*
 * Parameter and element names for the new-token request and its XML reply.
 */
package com.syrono.lecturecam.generator;

public class NewTokenXMLTagTable {

	// post param
	public static final String KEY_REQ_VERIFIER = "verifier";
	
	// element
	public static final String XML_OAUTH_TOKEN = "oauth_token";
	public static final String XML_OAUTH_TOKEN_SECRET = "oauth_token_secret";
	public static final String XML_USER_ID = "user_id";
	public static final String XML_VALID_FROM = "valid_from";
	public static final String XML_DURATION = "duration";
	
	// server date format
	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
