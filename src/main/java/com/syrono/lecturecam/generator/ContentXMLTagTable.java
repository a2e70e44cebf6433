/*
 * Element and attribute names shared by ContentXMLWriter and ContentXMLParser for the content XML.
 */
package com.syrono.lecturecam.generator;

public class ContentXMLTagTable {

	// root
	public static final String XML_CONTENT = "content";
	
	// attribute
	public static final String XML_VERSION = "version";
	/**
	 * ContentXMLWriter writes this into the version attribute of the root content element.
	 */
	public static final String XML_VERSION_NUM = "1.1";
	
	// element
	
	// content
	public static final String XML_TYPE = "type";
	/**
	 * In the written file, metadata holds title, summary, tags and author; the parser requires
	 * title, summary and tags.
	 */
	public static final String XML_METADATA = "metadata";
	public static final String XML_TITLE = "title";
	public static final String XML_SUMMARY = "summary";
	public static final String XML_TAGS = "tags";
	public static final String XML_AUTHOR = "author";
	/**
	 * name and email are children of the author element.
	 */
	public static final String XML_NAME = "name";
	public static final String XML_EMAIL = "email";
	public static final String XML_MEDIA = "media";
	public static final String XML_SIZE = "size";
	public static final String XML_DURATION = "duration";
	public static final String XML_FILENAME = "filename";
	public static final String XML_THUMBNAIL = "thumbnail";
	/**
	 * Written as the size of the project's slide list.
	 */
	public static final String XML_TOTAL_SLIDE = "total_slide";
	public static final String XML_RECORDING_SESSION_ID = "recordingSessionId";
	
	// settings
	public static final String XML_AUTH_KEY = "auth_key";
	public static final String XML_LECTURE_KEY = "lecture_key";
	public static final String XML_UPLOAD_URL = "upload_url";
	public static final String XML_HUB_URL = "hub_url";
	public static final String XML_REC_SYNC_CODE = "rec_sync_code";
}
