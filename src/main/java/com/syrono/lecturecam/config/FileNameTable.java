/*
 * Fixed file and directory names that the path configuration classes join into full paths. Names
 * that start with a dot are hidden on Unix-style file systems. Postfixes are concatenated onto
 * existing paths. The two capture extensions carry no dot because they are passed to
 * Util.appendExtension.
 */
package com.syrono.lecturecam.config;

public class FileNameTable {

	public static final String APP_DIR = "LectureCam";
	public static final String LIBRARY_DIR = ".library";
	public static final String SITE_LIST_XML = "site_list.xml";
	public static final String USER_INFO_XML = "user_info.xml";
	
	public static final String DOCUMENTS_DIR = ".documents";		
	public static final String LOCAL_CONTENTS_DIR = "localContents";	
	public static final String TEMP_DIR = ".temp";	
	public static final String BACKUP_POSTFIX = "_backup";
	public static final String DOC_EVENTLIST_XML = "eventlist.xml";
	
	public static final String  DOC_CONTENTS_DIR = "contents";	
	public static final String  DOC_WEB_FILES_DIR = "web_files";	
	public static final String  DOC_SLIDES_DIR = "slides";	
	public static final String  DOC_THUMBNAILS_DIR = "thumbnails";
	public static final String  DOC_CONTENT_XML = "content.xml";
	public static final String  DOC_TOCLIST_XML = "toc_list.xml";
	public static final String  DOC_SLIDELIST_XML = "slide_list.xml";
	public static final String  DOC_TEMPLATE_XML = "template.xml";
	public static final String  THUMB_FUILE_NAME = "thumbnail.jpg";
	
	public static final String VIDEO_PROJECT_XML = "project.xml";
	public static final String DOC_CONTENT_NAME = "upload.zip";	
	
	/**
	 * Appended to the video path returned by Util.removeExtension, which places the recording
	 * event XML beside the video.
	 */
	public static final String RECORDING_EVENT_XML_POSTFIX	= "-recording_event.xml";
	
	public static final String VIDEO_CAPTURE_EXTENSION = "mp4";
	public static final String IMAGE_CAPTURE_EXTENSION = "jpg";
	
}
