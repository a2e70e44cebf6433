/*
 * Holds the state of one remote-video project: its VideoRemoteProjectData and the
 * ContentPathConfig for its id. A project starts either with newContent, which creates a new id
 * and its work directories, or with loadContent, which parses stored XML through
 * VideoRemoteProjectImporter. The setters, saveContent, removeContent and the thumbnail step read
 * these two fields, so one of those two calls must come first. Callers then set the video path,
 * upload info and metadata, call setVideoInfoOfCurrVideo to read facts from the file, and save.
 */
package com.syrono.lecturecam.module;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.data.contentsdata.VideoRemoteProjectData;
import com.syrono.lecturecam.interfaces.ProjectWorkerInterface;
import com.syrono.lecturecam.util.FileSystemUtil;
import com.syrono.lecturecam.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoRemoteProjectWorker implements ProjectWorkerInterface {
	/**
	 * Package-private; null until newContent or loadContent runs.
	 */
	VideoRemoteProjectData mProjectData;
    private ContentPathConfig mContentPathConfig;
    
    @Override
    public boolean newContent() {
    	initializeProjectData();
    	return initializeWorkDir();
    }

	@Override
	public boolean loadContent(String contentId) {
		mContentPathConfig = ConfigurationManager.getInstance().getPathConfig().getContentPathConfig(contentId);
		
		VideoRemoteProjectImporter importer = new VideoRemoteProjectImporter();
        if (importer.run(mContentPathConfig) == false) {
            return false;
        }
        
        mProjectData = importer.getProjectData();
        // The id comes from the argument after parsing, so it matches the id the path config was
        // built from.
        mProjectData.id = contentId;
        
        return true;
	}
	
	@Override
	public boolean saveContent() {
		VideoRemoteProjectExporter projectExporter = new VideoRemoteProjectExporter();
		return projectExporter.save(mProjectData, mContentPathConfig);
	}

	@Override
	public boolean removeContent() {
		
		// The video is deleted first, and a missing file counts as deleted. If this fails, the
		// method returns before the content directory is touched.
		if(!FileSystemUtil.delete(mProjectData.videoPath)){
			return false;
		};
		
		if(!FileSystemUtil.delete(mContentPathConfig.getContentsRootDir())){
			return false;
		}
		
		return true;
	}
	
	private void initializeProjectData(){
    	mProjectData = new VideoRemoteProjectData();
    	mProjectData.contentType = ContentType.video_remote;
    	mProjectData.id = Util.createGUID();
	}
	
	private boolean initializeWorkDir() {
		// Set before the directories are made, because both this and later saves depend on the new
		// id.
		mContentPathConfig = ConfigurationManager.getInstance().getPathConfig().getContentPathConfig(mProjectData.id);
		PathConfig config = getPathConfig();
        // The app root is kept if it already exists, while the content directory is requested with
        // overwrite set to true.
        if (!FileSystemUtil.makeDir(config.getAppRootDir(), false)) {
            return false;
        }
        if (!FileSystemUtil.makeDir(mContentPathConfig.getContentsRootDir(), true)) {
            return false;
        }
        
        return true;
    }
	
	public void setVideoFilePath(String path){
		mProjectData.videoPath = path;
	}
	
	public String getVideoFilePath(){
		return mProjectData.videoPath;
	}
	
	public String getRecSyncTimeXMLFilePath(){
		PathConfig config = ConfigurationManager.getInstance().getPathConfig();
		// Derived from the current video path, so setVideoFilePath must be called first.
		return config.getRecSyncTimeXMLPath(getVideoFilePath());
	}
	
	public void setVideoUploadInfo(String hubUrl, String uploadUrl, String authKey, String lectureKey, String connectCode, String recordingSessionId){
        mProjectData.hubUrl = hubUrl;
        mProjectData.uploadUrl = uploadUrl;
        mProjectData.authKey = authKey;
        mProjectData.lectureKey = lectureKey;
        mProjectData.connectCode = connectCode;
        mProjectData.recordingSessionId = recordingSessionId;
	}
	
    /**
     * Each step reads mProjectData.videoPath on its own, so setVideoFilePath must come first. A
     * step that returns early leaves its field as it was.
     */
    public void setVideoInfoOfCurrVideo() {
    	setDuration();
    	setFileSize();
    	setThumbnail();
    }
    
    @SuppressLint("NewApi") 
    private void setDuration(){
    	String videoPath = mProjectData.videoPath;
    	if(videoPath == null || videoPath.equalsIgnoreCase("")){
    		return;
    	}
    	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    	retriever.setDataSource(videoPath);
    	// The duration metadata is a string in milliseconds and is parsed into the long duration
    	// field.
    	String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    	try {
    		retriever.release();
    	} catch (IOException e) {
    	}
    	mProjectData.duration = Long.parseLong(duration);
    }

    private void setFileSize(){
    	File videoFile = new File(mProjectData.videoPath);
    	// A missing file leaves size unchanged; length() gives bytes.
    	if(videoFile == null || !videoFile.exists()){
    		return;
    	}
    	
    	mProjectData.size = videoFile.length();
    }
    
    private void setThumbnail(){
    	// A null result means no thumbnail is written.
    	Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mProjectData.videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumb != null) {
        	
            try {             	
            	// The JPEG goes to the project's default thumbnail path at quality 30 of 100.
            	String thumbPath = mContentPathConfig.getDefaultVideoContentThumbFilePath();
            	BufferedOutputStream bfo = new BufferedOutputStream(new FileOutputStream(thumbPath));
            	thumb.compress(Bitmap.CompressFormat.JPEG, 30, bfo);
            	bfo.flush();
            	bfo.close();
            	
            	// Only the part after the last '/' is stored, and only once the write has finished
            	// without an exception.
            	mProjectData.thumbnailPath = Util.getFileName(thumbPath);
            } 
            catch (Exception e) {
                
            }           
        }
    }
    
    @Override
	public VideoRemoteProjectData getProjectData() {
		return mProjectData;
	}
	
	private PathConfig getPathConfig(){
		return ConfigurationManager.getInstance().getPathConfig();
	}
	
	@Override
	public void setProjectMetaData(ProjectMetaData metaData) {
		// Delegates to Copy on the project's existing metaData object, so that object must already
		// be set.
		mProjectData.metaData.Copy(metaData);
	}
	
	@Override
	public void setCreationTime(String creationTime) {
		mProjectData.creationTime = creationTime;
	}
}
