/*
 * A process-wide singleton that builds one shared instance of each worker in its constructor.
 * Project workers are chosen by content type, so every caller asking for the same type gets the
 * same object and shares its state.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.interfaces.ProjectWorkerInterface;

public class WorkerManager {
	private volatile static WorkerManager instance = null;
	
	private DocProjectWorker mDocProjectWorker;
	private VideoProjectWorker mVideoProjectWorker;
	private VideoRemoteProjectWorker mVideoRemoteProjectWorker;
	private LocalContentWorker mLocalContentWorker;
	private LoginWorker mLoginWorker;
	
	private WorkerManager(){
		mDocProjectWorker = new DocProjectWorker();
		mVideoProjectWorker = new VideoProjectWorker();
		mVideoRemoteProjectWorker = new VideoRemoteProjectWorker();
		mLocalContentWorker = new LocalContentWorker();
		mLoginWorker = new LoginWorker();
	}
	
	public static WorkerManager getInstance(){
		// Double-checked locking: the volatile field makes the unlocked check see a fully built
		// instance, and the second check inside the lock stops two threads from each creating one.
		if(instance == null){
			synchronized (ConfigurationManager.class) {
				if(instance == null){
					instance = new WorkerManager(); 
				}
			}
		}
		return instance;
	}
	
	public ProjectWorkerInterface getProjectWorker(ContentType contentType){
		// Types other than doc, video and video_remote give null.
		return contentType == ContentType.doc ? mDocProjectWorker : 
			   contentType == ContentType.video ? mVideoProjectWorker : 
			   contentType == ContentType.video_remote ? mVideoRemoteProjectWorker : 
			   null;
	}
	
	public LocalContentWorker getLocalContentWorker(){
		return mLocalContentWorker;
	}
	
	public LoginWorker getLoginWorker(){
		return mLoginWorker;
	}
}
