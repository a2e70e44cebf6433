/*
 * Records video for a remote lecture session on top of the shared camera lifecycle. initialize
 * restores the last camera and SD/HD mode from shared preferences and starts a new project, whose
 * file path the recorder writes to. The camera then opens at the mode's fixed size with continuous
 * focus and is handed to the listener for preview. startRecord unlocks the camera to a
 * MediaRecorder. stopRecord, which takes effect only after setCanStop, stops recording, relocks
 * the camera and saves the project through its worker and as a local content entry.
 */
package com.syrono.lecturecam.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.LectureInfoConfig;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.CameraStatus;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.RecSyncTimeData;
import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.generator.RecSyncTimeXMLWriter;
import com.syrono.lecturecam.module.LocalContentWorker;
import com.syrono.lecturecam.module.VideoRemoteProjectWorker;
import com.syrono.lecturecam.module.WorkerManager;

import java.util.List;

public class CameraRemoteVideoCaptureModel extends BaseCameraModel implements MediaRecorder.OnInfoListener {
	public enum DefinitionMode {
		SD,
		HD,
	}
	
	public interface WorkerListener {
		public void recordFinished();
	}
	
	public interface Listener {
		public void	setUIStateIdle();
		public void startNewPreview(Camera camera, int width, int height, DefinitionMode defMode);
		public Surface getSurface();
		public void setUIStateRecord();
		public void setUIStateReadyToUpload();
		public void rotateViews(int before, int after);
		public void notifyRecordStartFailed();
	}
	
	/**
	 * Both values are written only after a recording starts, so the next session reopens with the
	 * mode and camera last used for recording.
	 */
	private static final String SP_KEY_DEFINITION = "camera_sp_key_definition";
	private static final String SP_KEY_CAMERA_ID = "camera_sp_key_camera_id";
	
	private VideoRemoteProjectWorker mProjectWorker;
	private LocalContentWorker mLocalContentWorker;
	
	// definition mode
	private DefinitionMode mDefinitionMode;
	
	private boolean mIsRecording;
    private MediaRecorder mMediaRecorder;
	
    private int mRecordWidth;
    private int mRecordHeight;
    
	private WorkerListener mWorkerListener;
	/**
	 * Gates stopRecord: cleared when a recording starts and set only by setCanStop.
	 */
	private boolean mCanStop;
	
	private Listener mListener;
	public void setListener(Listener listener) {
		mListener = listener;
	}
	public void setWorkerListener(WorkerListener listener) {
		mWorkerListener = listener;
	}
	
	/**
	 * Must run before initializeCamera, because it sets the camera ID and mode that prepareCamera
	 * and setOptimalSize read.
	 */
	public void initialize() {
		mCurDeviceOrientation = 0;
		mIsRecording = false;
		mCurCameraID = getStartCameraId();
		mDefinitionMode = getStartDefinitionMode();
		intializeWorker();
	}
	
	private DefinitionMode getStartDefinitionMode() {
		DefinitionMode mode = DefinitionMode.SD;
		SharedPreferences pref = LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(pref != null) {
			// valueOf needs an exact enum name; saveStartDefinitionMode stores toString, which is
			// the name, so saved values read back.
			mode = DefinitionMode.valueOf(pref.getString(SP_KEY_DEFINITION, DefinitionMode.SD.toString()));
		}
		return mode;
	}
	
	private int getStartCameraId() {
		int camId = Camera.CameraInfo.CAMERA_FACING_BACK;
		SharedPreferences pref = LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(pref != null) {
			camId = pref.getInt(SP_KEY_CAMERA_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
		}
		return camId;
	}
	
	private void saveStartDefinitionMode(DefinitionMode defMode) {
		SharedPreferences pref = LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SP_KEY_DEFINITION, defMode.toString());
		editor.commit();
	}
	
	private void saveStartCameraId(int camId) {
		SharedPreferences pref = LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(SP_KEY_CAMERA_ID, camId);
		editor.commit();
	}
	
	@TargetApi(14)
	@Override
	public CameraStatus prepareCamera(int cameraID) {
		CameraStatus ret = super.prepareCamera(cameraID);
		if(ret == CameraStatus.OK) {
			Camera.Parameters param = mCamera.getParameters();
			List<String> focusModes = param.getSupportedFocusModes();
			if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			// Checked after the picture mode, so continuous video focus wins when both are
			// supported.
			if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			mCamera.setParameters(param);
		}
		
		return ret;
	}
	
	private void intializeWorker() {
		mProjectWorker = (VideoRemoteProjectWorker) WorkerManager.getInstance().getProjectWorker(ContentType.video_remote);
		mLocalContentWorker = WorkerManager.getInstance().getLocalContentWorker();
		
		initProjectWorker();
	}
	
	/**
	 * Starts a fresh project and points its video file at the configured capture path;
	 * setMediaRecordProfile later reads this path back from the worker as the recorder output.
	 */
	public void initProjectWorker() {
		PathConfig pathConfig = getPathConfig();
		mProjectWorker.newContent();
		mProjectWorker.setVideoFilePath(pathConfig.getRemoteVideoCaptureFilePath());
	}
	
	@Override
	protected void startNewPreview() {
		if(mListener != null) {
			// Locks the camera to this process before the listener drives the preview;
			// prepareVideoRecorder unlocks it again for the recorder.
			mCamera.lock();
			mListener.startNewPreview(mCamera, mRecordWidth, mRecordHeight, mDefinitionMode);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected boolean setOptimalSize() {
		// Preview size equals recording size, 640x480 for SD and 1280x720 for HD. Only an exact
		// match among the supported preview sizes counts; otherwise prepareCamera reports
		// RESOULUTION_NOT_EXISTS.
		if(mDefinitionMode == DefinitionMode.SD) {
			mRecordWidth = 640;
			mRecordHeight = 480;
		} else {
			mRecordWidth = 1280;
			mRecordHeight = 720;			
		}
		
		Camera.Parameters param = mCamera.getParameters();
		List<Camera.Size> previewSizes = param.getSupportedPreviewSizes();
		boolean previewExist = false;
		for(Camera.Size size : previewSizes) {
		    if(size.width == mRecordWidth && size.height == mRecordHeight) {
		        previewExist = true;
		        param.setPreviewSize(mRecordWidth, mRecordHeight);
		        mCamera.setParameters(param);
		        break;
		    }   
		}
		return previewExist;
	}
	
	@Override
	protected void processOrientationChange(int orientation) {
		// Orientation is frozen while recording, so views do not turn mid-recording and the angle
		// used for the orientation hint stays fixed.
		if(mIsRecording) {
			return;
		}
		
		if(mListener != null) {
			// Called before super updates mCurDeviceOrientation, so the listener receives both the
			// old and the new angle.
			mListener.rotateViews(mCurDeviceOrientation, orientation);
		}
		super.processOrientationChange(orientation);
	}
	
	/**
	 * Toggles the mode in memory only and reopens the same camera so the new size applies; the
	 * mode is saved on the next successful record start.
	 */
	public CameraStatus changeDefinitionMode() {
		if(mDefinitionMode == DefinitionMode.SD) {
			mDefinitionMode = DefinitionMode.HD;
		} else {
			mDefinitionMode = DefinitionMode.SD;
		}
		
		releaseCamera();
		CameraStatus ret = prepareCamera(mCurCameraID);
		if(ret == CameraStatus.OK) {
			setCameraOrientation(mCurDeviceOrientation);	
			startNewPreview();
		}
		return ret;		
	}
	
	private boolean prepareVideoRecorder(){
		boolean prepared = false;
		
		if(mCamera != null) {
	        mMediaRecorder = new MediaRecorder();

	        // The camera must be unlocked before setCamera hands it to the recorder.
	        mCamera.unlock();
	        	        
	        // set media recording profile
	        setMediaRecordProfile();
	        
	        // Prepare configured MediaRecorder
	        try {
	            mMediaRecorder.prepare();
	            prepared = true;
	        } catch (Exception e) {
	        	// Also relocks the camera, so a failed prepare leaves it usable for preview.
	        	releaseMediaRecorder();
	        }
		}
		
		return prepared;
	}

	/**
	 * MediaRecorder needs this order: camera and sources, then output format, then encoders and
	 * their settings, then output file and preview, all before prepare. mListener must be set,
	 * because its surface is read without a null check.
	 */
	protected void setMediaRecordProfile() {
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        
        // audio information
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setAudioSamplingRate(44100);
        // Audio is mono 44.1 kHz at 48*1024 = 49152 bit/s.
        mMediaRecorder.setAudioEncodingBitRate(48*1024);
        
        // video information
        mMediaRecorder.setVideoFrameRate(15);
        mMediaRecorder.setVideoSize(mRecordWidth, mRecordHeight);
        if(mDefinitionMode == DefinitionMode.SD) {
        	mMediaRecorder.setVideoEncodingBitRate(512000);
        	// A negative max duration disables the limit in both modes.
        	mMediaRecorder.setMaxDuration(-1);
        } else {
        	// The HD video rate is 1536*1024 = 1572864 bit/s, about three times the SD rate of
        	// 512000.
        	mMediaRecorder.setVideoEncodingBitRate(1536*1024);
        	mMediaRecorder.setMaxDuration(-1);
        }
                
        mMediaRecorder.setOutputFile(getVideoFilePath());
                
        // Set the preview output
        mMediaRecorder.setPreviewDisplay(mListener.getSurface());
        
        // The hint adds a quarter turn to the device angle: a back camera at 0 gives 90 and at 90
        // gives 180. A front camera at 0 or 180 adds three quarters instead, so 0 gives 270 and
        // 180 gives 90.
        int rotate = (mCurDeviceOrientation + 90) % 360;
        if(mCurCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT && (mCurDeviceOrientation%180 == 0))
        	rotate = (mCurDeviceOrientation + 270) % 360;
        
        mMediaRecorder.setOrientationHint(rotate);
                
        mMediaRecorder.setOnInfoListener(this);
	}
	
	
	public boolean startRecord(){
		boolean bRet = false;
		if(!mIsRecording) {
			if (prepareVideoRecorder()) {
				// Set before start so failStartRecord can clear it if start throws.
				mIsRecording = true;
				try {
		            mMediaRecorder.start();
		        } catch (Exception e) {
		        	failStartRecord();
		            return bRet;
		        }
				if(mListener != null) {
					mListener.setUIStateRecord();;
				}
				// A new recording cannot be stopped until setCanStop is called.
				mCanStop = false;
				saveStartDefinitionMode(mDefinitionMode);
				saveStartCameraId(mCurCameraID);
				bRet = true;
			} else {
				failStartRecord();
			}
		}
		
		return bRet;
	}
	
	
	private void failStartRecord(){
		releaseMediaRecorder();
		mIsRecording = false;
	}
	
	public void stopRecord(boolean record) {
		// Before setCanStop, the call returns and recording continues.
		if(!mCanStop) {
			return;
		}
		if(mIsRecording) {
			mMediaRecorder.stop();
			// stop must come before release; releasing also relocks the camera for preview.
			releaseMediaRecorder();
			if(mListener != null) {
				mListener.setUIStateReadyToUpload();
			}
			mIsRecording = false;
			// Every successful stop saves the project and its local content entry.
			saveContent();
		}
	}
	
	public void releaseMediaRecorder(){
	    // Nulling the field makes repeat calls do nothing; the relock expects mCamera to still be
	    // open.
	    if (mMediaRecorder != null) {
	        // clear recorder configuration
	        mMediaRecorder.reset();
	        // release the recorder object
	        mMediaRecorder.release();
	        mMediaRecorder = null;
	        // Lock camera for later use i.e taking it back from MediaRecorder
	        mCamera.lock();
	    }
	}
	
	/**
	 * Removes the project through its worker, then deletes the local content entry matching its
	 * project data.
	 */
	public void removeVideoContent() {
		mProjectWorker.removeContent();
		
    	LocalContent targetContent = mLocalContentWorker.getLocalContent(getProjectData());
    	mLocalContentWorker.deleteContent(targetContent);		
	}
	
	public void saveContent() {
		LectureInfoConfig lectureInfoConfig = LectureInfoConfig.getInstance();
		mProjectWorker.setVideoInfoOfCurrVideo();
		
		mProjectWorker.setVideoUploadInfo(lectureInfoConfig.hubApiEndPointUrl, lectureInfoConfig.uploadUrl,
				lectureInfoConfig.authKey, lectureInfoConfig.lectureKey,
				lectureInfoConfig.recSyncCode, lectureInfoConfig.recordingSessionId);
		mProjectWorker.saveContent();
		
		BaseProjectData projectData = getProjectData();
		LocalContent targetContent = mLocalContentWorker.getLocalContent(projectData);
		// The local entry receives a copy of the current project data before it is inserted.
		targetContent.projectData.Copy(projectData);
		mLocalContentWorker.insertContent(targetContent);
	}
	
	public void setVideoInfo() {
		mProjectWorker.setVideoInfoOfCurrVideo();
	}
	
	public void setCanStop() {
		mCanStop = true;
	}
	
	public String getVideoFilePath() {
		return mProjectWorker.getVideoFilePath();
	}
	
	public String getRecSyncTimeXMLPath() {
		return mProjectWorker.getRecSyncTimeXMLFilePath();
	}
	
	public BaseProjectData getProjectData() {
		return mProjectWorker.getProjectData();
	}
	
	public boolean isRecording() {
		return mIsRecording;
	}
	
	private PathConfig getPathConfig() {
		return ConfigurationManager.getInstance().getPathConfig();
	}
	
	public void writeRecSyncTimeXML(String serverTime, String clientTime, List<RecSyncTimeData> dataList) {
		RecSyncTimeXMLWriter writer = new RecSyncTimeXMLWriter();
		
		writer.init(serverTime, clientTime, dataList);
		// init must come before write, which saves to the sync XML path held by the project
		// worker.
		writer.write(mProjectWorker.getRecSyncTimeXMLFilePath());
	}
	
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Recording stops when the max duration is reached, subject to the mCanStop check.
		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecord(true);
		}
	}
}
