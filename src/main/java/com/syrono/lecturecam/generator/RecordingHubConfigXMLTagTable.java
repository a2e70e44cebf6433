/*
 * Holds the tag, attribute and page-name values of the recording hub configuration. The two VALUE_
 * constants are matched case-insensitively against each page's name attribute.
 */
package com.syrono.lecturecam.generator;

public class RecordingHubConfigXMLTagTable {
	public final static String TAG_SERVER_PAGE = "server_page";
	public final static String TAG_PAGE = "page";
	public final static String TAG_NAME = "name";
	public final static String TAG_URL = "url";
	public final static String TAG_SUMMARY = "summary";

	public final static String VALUE_UPLOAD = "Upload";
	public final static String VALUE_HUB_API = "HubApiEndPoint";
}
