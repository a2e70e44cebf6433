/*
 * Uploads a remote project's video through the contents client once the base UploadWorker's
 * preparation step finishes, after checking free storage and the maximum file size. The client's
 * listener turns progress, success and failure into the base class's notify callbacks.
 */
package com.syrono.lecturecam.module;

import com.syrono.commonscore.data.ContentInfo;
import com.syrono.commonscore.data.UploadInfo;
import com.syrono.commonscore.data.UploadProgress;
import com.syrono.commonscore.data.type.ContentSubType;
import com.syrono.commonscore.data.type.ContentType;
import com.syrono.commonscore.data.type.UploadStatus;
import com.syrono.commonscore.event.UploadEventListener;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.UploadResult;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;

public class VideoUploadWorker extends UploadWorker {
	
	private UploadEventListener mCoreUploadListener = new UploadEventListener(){	
		@Override
		public void onStatusChanged(UploadStatus status, Object msg) {
			// On success the view URL is built from the asset id in mUploadInfo. Statuses other
			// than these three are ignored.
			if(status == UploadStatus.SUCCESS){
				notifyUploadSuccess(getViewUrl(mUploadInfo.asset_id));
			} else if(status == UploadStatus.FAIL){
				notifyUploadFail(UploadResult.FAIL_TO_UPLOAD);
			} else if(status == UploadStatus.UPLOADING){
				// For UPLOADING the message must be an UploadProgress, and its send_rate is passed
				// on as the progress value.
				UploadProgress progress = (UploadProgress) msg;
				notifyUploadProgress(progress.send_rate);
			}
		}
	};
	
	@Override
	protected void processAfterPrepareTask() {
		String filePath = mLocalContent.projectData.videoPath;
		
		// Each failed check reports its own UploadResult and returns, so no upload starts.
		if(!isStorageEnoguh(filePath)){
			notifyUploadFail(UploadResult.NOT_ENOUGH_STORAGE);
			return;
		}
		
		// check video file size
		if(!isUnderMaxFileSize(filePath)){
			notifyUploadFail(UploadResult.LIMIT_MAX_FILE_UPLOAD_SIZE);
			return;
		}
				
		uploadContent(mUploadInfo, filePath);
	}
	
	@Override
	protected ContentInfo generateContentInfo(LocalContent localContent){
		ContentInfo info = new ContentInfo();

		// Title, summary and tags are read from the metadata of mLocalContent's project data.
		ProjectMetaData metaData = mLocalContent.projectData.metaData;

		info.type = ContentType.lecturecam;
		info.subType = ContentSubType.none;
		info.title = metaData.title;			
		info.content = metaData.summary;
		info.tags = metaData.tags;	

		return info;
	}
	
	private void uploadContent(UploadInfo uploadInfo, String filePath){
		mContentsClient = getContentsClient();
		mContentsClient.uploadContentAsync(mUploadInfo, ContentType.lecturecam, 
				filePath, mCoreUploadListener);
	}
}
