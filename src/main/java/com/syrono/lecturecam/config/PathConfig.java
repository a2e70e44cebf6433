package com.syrono.lecturecam.config;

import android.os.Environment;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.util.StringToDateConverter;
import com.syrono.lecturecam.util.Util;

import java.util.Date;

/**
 * Resolves app paths. init must run before any method that depends on the external storage root.
 */
public class PathConfig {
	private CaptureExternalStorageConfig mExtStorageConfig;
	
	public PathConfig() {
	}
	
	public void init(){
		mExtStorageConfig = ConfigurationManager.getInstance().getExternalStorageConfig();
		mExtStorageConfig.init();
	}
	
	/**
	 * 외부 SD 카드 최상위 경로
	 */
	public String getExternalStorageRootDir(){
		return mExtStorageConfig.getCurrentExtStorageRoot();		
	}
	/**
	 * 외부 SD 카드 어플리케이션 최상위 경로
	 */
	public String getAppRootDir(){
		return Util.combine(getExternalStorageRootDir(),
				FileNameTable.APP_DIR);
	}
	
	/**
	 * 내부 어플리케이션 최상위 경로
	 */
	public String getInternalAppRootDir(){
		// Always uses the primary external storage, whatever root the user has chosen.
		return Util.combine(Environment.getExternalStorageDirectory().getAbsolutePath(),
				FileNameTable.APP_DIR);
	}
	
	/**
	 * library directory
	 */
	public String getLibraryDir(){
		return Util.combine(Environment.getExternalStorageDirectory().getAbsolutePath(), FileNameTable.APP_DIR, 
				FileNameTable.LIBRARY_DIR);
	}
	
	/**
	 * site list xml file path
	 */
	public String getSiteListXMLPath(){
		return Util.combine(getLibraryDir(), 
				FileNameTable.SITE_LIST_XML);		
	}
	
	/**
	 * Recording 이벤트 레코드를 담고 있는 XML 파일 경로를 반환
	 * @return recording event xml file path
	 */
	public String getRecSyncTimeXMLPath(String videoFilePath){
		String videoFilePathWithoutExt = Util.removeExtension(videoFilePath);
		return videoFilePathWithoutExt + FileNameTable.RECORDING_EVENT_XML_POSTFIX;
	}


	/**
	 * site directory
	 * @return site directory
	 */
	public String getSiteDirPath(String siteId){
		return Util.combine(getLibraryDir(), 
				siteId);			
	}
	
	/**
	 * user id's directory
	 * @return current user id's directory
	 */
	public String getLibraryUserInfoDir(){			
		UserInfoConfig config = ConfigurationManager.getInstance().getUserInfoConfig();
		SiteConfig siteConfig = ConfigurationManager.getInstance().getSiteConfig();
		// Requires the site info and the user id to be set already.
		return Util.combine(getSiteDirPath(siteConfig.getSiteInfo().getId()), 
				config.getUserId());		
	}
	
	/**
	 * documents directory
	 */
	public String getDocumentsDir(){
		return Util.combine(getAppRootDir(), 
				FileNameTable.DOCUMENTS_DIR);
	}

	/**
	 * Local Contents directory
	 */
	public String getLocalContentsDir() {
		return Util.combine(getDocumentsDir(),
				FileNameTable.LOCAL_CONTENTS_DIR);
	}	
	
	/**
	 * local library user Manager dir
	 */
	public String getCurrentUserRootDir(){		
		UserInfoConfig config = ConfigurationManager.getInstance().getUserInfoConfig();		
		SiteConfig siteConfig = ConfigurationManager.getInstance().getSiteConfig();
		return Util.combine(getLocalContentsDir() , siteConfig.getSiteInfo().getId(), config.getUserId());
	}
	
	/**
	 * get 컨텐츠 패스 설정
	 * 
	 * @param id
	 */
	public ContentPathConfig getContentPathConfig(String id) {
		return new ContentPathConfig(getLocalContentsDir(), id);
	}
	
	/**
	 * capture File 의 전체 경로
	 */
	
	public String getCaptureFilePath() {
		
        // A timestamp name, for example 2014010112000012. Two calls within the same centisecond
        // produce the same name.
        String fileName = StringToDateConverter.getStringFromDate(new Date(), "yyyyMMddHHmmssSS");
        return Util.combine(getAppRootDir(), fileName);
	}
	
	public String getRemoteVideoCaptureFilePath(){
		// The app id suffix keeps file names from different devices apart, for example
		// <timestamp>-<appId>.mp4.
		return Util.appendExtension(getCaptureFilePath()+"-"+LectureCamApp.getAppId(), FileNameTable.VIDEO_CAPTURE_EXTENSION);	
	}
	
	public String getVideoCaptureFilePath(){
		return Util.appendExtension(getCaptureFilePath(), FileNameTable.VIDEO_CAPTURE_EXTENSION);	
	}
	
	public String getImageCaptureFilePath(){
		return Util.appendExtension(getCaptureFilePath(), FileNameTable.IMAGE_CAPTURE_EXTENSION);
	}
	
	/**
	 * local profile photo File path
	 * @param photoUrl
	 */
	public String getLocalProfilePhotoFilePath(String photoUrl){		
		return Util.combine(getLibraryUserInfoDir(), Util.getFilePathFromContentUri(photoUrl));
	}	
	
	/**
	 * local user_info xml path
	 */
	public String getLocalUserInfoXMLPath(){		
		return Util.combine(getLibraryUserInfoDir(), FileNameTable.USER_INFO_XML);		
	}	
	
	public String getCompressedDocFilePath(String id) {
		// A sibling of the content directory, for example localContents/abc.zip.
		return Util.combine(getLocalContentsDir(), id) + ".zip";	
	}

}
