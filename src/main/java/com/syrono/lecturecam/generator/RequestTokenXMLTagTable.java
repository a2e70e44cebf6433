/*
 * Holds the single tag name RequestTokenXMLParser reads.
 */
package com.syrono.lecturecam.generator;

public class RequestTokenXMLTagTable {
	public static final String XML_OAUTH_TOKEN = "oauth_token";
}
