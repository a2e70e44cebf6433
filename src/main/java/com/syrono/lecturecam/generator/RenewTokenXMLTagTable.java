/*
 * Holds the tag names RenewTokenXMLParser reads from the renewal response: token, secret, validity
 * start and duration in seconds.
 */
package com.syrono.lecturecam.generator;

public class RenewTokenXMLTagTable {
	public static final String XML_OAUTH_TOKEN = "oauth_token";
	public static final String XML_OAUTH_TOKEN_SECRET = "oauth_token_secret";
	public static final String XML_VALID_FROM = "valid_from";
	public static final String XML_DURATION = "duration";
}
