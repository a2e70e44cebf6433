/*
 * Derives every file and directory path of one content item from a local root directory and the
 * item's id. All paths branch from the contents root, which is the root combined with the id.
 * Document content sits under contents/web_files, while video content keeps its thumbnail and
 * content.xml directly in the contents root. SetContentPath can repoint an existing instance, and
 * every getter recomputes its path from the current values.
 */
package com.syrono.lecturecam.config;

import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.util.Util;

public class ContentPathConfig {
	
	private String mId;
	private String mLocalContentRootDir;
	
	public ContentPathConfig(String localContentRootDir, String id){
		SetContentPath(localContentRootDir, id);		
	}
	
	public void SetContentPath(String localContentRootDir, String id){
		mId = id;
		mLocalContentRootDir = localContentRootDir;
	}
	
	/**
	 * get local content root dir
	 * @return RootDir
	 */
	public String getCurrentRootDir(){		
		return mLocalContentRootDir;
		
	}
	/**
	 * get backup Dir
	 * @return backUpPath 
	 */
	public String getBackUpRootDir(){
		// The postfix is appended by plain concatenation, so the backup is a sibling of the
		// contents root: for example, id abc gives a directory ending in abc_backup.
		return getContentsRootDir() + FileNameTable.BACKUP_POSTFIX;
	}	
	
	/**
	 * get Directory
	 */
	public String getContentsRootDir(){
		return Util.combine(getCurrentRootDir(), mId);
	}
	
	/**
	 * get Directory
	 */
	public String getDocContentsDir(){
		return Util.combine(getContentsRootDir(),
				FileNameTable.DOC_CONTENTS_DIR);
	}	

	/**
	 * get Directory
	 */
	public String getDocWebFilesDir(){
		return Util.combine(getDocContentsDir(),
				FileNameTable.DOC_WEB_FILES_DIR);
	}
	
	/**
	 * get Directory
	 */
	public String getDocSlidesDir(){
		return Util.combine(getDocWebFilesDir(), 
				FileNameTable.DOC_SLIDES_DIR);
	}
	
	/**
	 * get Directory
	 */
	public String getDocThumbnailsDir(){
		return Util.combine(getDocWebFilesDir(), 
				FileNameTable.DOC_THUMBNAILS_DIR);
	}
	
	public String getDocContentXMLPath(){
		return Util.combine(getDocWebFilesDir(), 
				FileNameTable.DOC_CONTENT_XML);
	}
	
	public String getDocTocListXMLPath(){
		return Util.combine(getDocWebFilesDir(), 
				FileNameTable.DOC_TOCLIST_XML);
	}
	
	public String getDocSlideListXMLPath(){
		return Util.combine(getDocWebFilesDir(), 
				FileNameTable.DOC_SLIDELIST_XML);
	}
	
	public String getDocTemplateXMLPath(){
		return Util.combine(getDocWebFilesDir(), 
				FileNameTable.DOC_TEMPLATE_XML);
	}
	
	
	public String getDefaultVideoContentThumbFilePath(){
		return Util.combine(getContentsRootDir(), 
				FileNameTable.THUMB_FUILE_NAME);
	}
	
	/**
	 * Uses the same content.xml name as documents, but places it directly in the contents root.
	 */
	public String getVideoContentXMLPath(){
		return Util.combine(getContentsRootDir(), 
				FileNameTable.DOC_CONTENT_XML);
	}
	
	/**
	 * 썸네일 파일의 전체 경로명을 반환한다.
	 * 
	 * @param contentType
	 * @param thumbnailPath
	 */
	public String getThumbnailFullPath(ContentType contentType, String thumbnailPath) {
		// Document thumbnails resolve inside the thumbnails directory; any other type resolves
		// against the contents root.
		return contentType == ContentType.doc ? 
				Util.combine(getDocThumbnailsDir(), thumbnailPath) :
					Util.combine(getContentsRootDir(), thumbnailPath);
				
	}
	
}
