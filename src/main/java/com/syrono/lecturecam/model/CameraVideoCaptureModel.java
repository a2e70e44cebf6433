/*
 * Drives video recording from an open camera. It picks a record size for SD or HD mode, configures
 * and runs a MediaRecorder, and hands the finished file to a project worker for saving. initialize
 * must run first: it restores the last camera and mode from shared preferences and creates fresh
 * project content, whose video path the recorder writes to. startRecord unlocks the camera for the
 * recorder, and releaseMediaRecorder locks it back. stopRecord does nothing until setCanStop is
 * called after a start, and the two listener interfaces carry UI state and the finished signal
 * back to the screen.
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
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.CameraStatus;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.module.LocalContentWorker;
import com.syrono.lecturecam.module.VideoProjectWorker;
import com.syrono.lecturecam.module.WorkerManager;

import java.util.List;

/** Camera MVC - Model class for video capture */
public class CameraVideoCaptureModel extends BaseCameraModel implements MediaRecorder.OnInfoListener {
    /**
     * Screen-side callbacks. getSurface is needed while the recorder is configured, and
     * startNewPreview receives the camera already locked, along with the chosen record size.
     */
    public interface Listener {
        Surface getSurface();

        void notifyRecordStartFailed();

        void setUIStateRecord();

        void setUIStateIdle();

        void rotateViews(int curDeviceOrientation, int newOrientationType);

        void startNewPreview(Camera camera, int recordWidth, int recordHeight, DefinitionMode definitionMode);
    }
    /**
     * Called only when a stop counts as a finish, with a flag for whether it was interrupted.
     */
    public interface WorkerListener {
        void recordFinished(boolean isInterrupted);
    }
    /**
     * SD records at 640x480 and HD at 1280x720, each with its own video bit rate.
     */
    public enum DefinitionMode {
        SD,
        HD
    }
    private MediaRecorder mMediaRecorder;
    private VideoProjectWorker mProjectWorker;
    private LocalContentWorker mLocalContentWorker;
    private Listener mListener;
    private WorkerListener mWorkerListener;
    /**
     * Read from preferences in initialize, toggled by changeDefinitionMode, and saved only after a
     * recording starts.
     */
    private DefinitionMode mDefinitionMode;
    /**
     * Gate for stopRecord: each successful start clears it and setCanStop sets it, so a stop
     * requested before setCanStop is ignored.
     */
    private boolean mCanStop;
    /**
     * True from just before MediaRecorder.start until the stop. While it is true, orientation
     * changes are skipped and startRecord will not start again.
     */
    private boolean mIsRecording;
    /**
     * Set by setOptimalSize from the definition mode and used both for the preview and for the
     * recorder's video size.
     */
    private int mRecordWidth;
    private int mRecordHeight;

    private static final String SP_KEY_CAMERA_ID = "camera_sp_key_camera_id";
    private static final String SP_KEY_DEFINITION = "camera_sp_key_definition";

    public void setListener(Listener listener) {
        mListener = listener;
    }
    public void setWorkerListener(WorkerListener listener) {
        mWorkerListener = listener;
    }

    /**
     * Must run before recording: it resets the orientation to 0 and clears the recording flag,
     * then restores the camera and mode and creates new project content.
     */
    public void initialize() {
        mCurDeviceOrientation = 0;
        mIsRecording = false;
        mCurCameraID = getStartCameraId();
        mDefinitionMode = getStartDefinitionMode();
        intializeWorker();
    }

    private DefinitionMode getStartDefinitionMode() {
        DefinitionMode definitionMode = DefinitionMode.SD;
        Context currContext = LectureCamApp.getContext();
        SharedPreferences pref = currContext.getSharedPreferences("camera_setting_shared_preference", Context.MODE_PRIVATE);
        if(pref != null) {
            // The stored string must be an enum name such as "SD" or "HD", because valueOf throws
            // for any other value. When nothing is stored, the SD default is used.
            definitionMode = DefinitionMode.valueOf(pref.getString(SP_KEY_DEFINITION, DefinitionMode.SD.toString()));
        }
        return definitionMode;
    }
    private int getStartCameraId() {
        int startCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        Context currContext = LectureCamApp.getContext();
        SharedPreferences pref = currContext.getSharedPreferences("camera_setting_shared_preference", Context.MODE_PRIVATE);
        if(pref != null) {
            // Defaults to the back camera when nothing was saved.
            startCameraId = pref.getInt(SP_KEY_CAMERA_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        return startCameraId;
    }
    private void saveStartDefinitionMode(DefinitionMode definitionMode) {
        Context currContext = LectureCamApp.getContext();
        SharedPreferences pref = currContext.getSharedPreferences("camera_setting_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SP_KEY_DEFINITION, definitionMode.toString());
        // commit writes synchronously, so the value is already stored when startRecord returns.
        editor.commit();
    }
    private void saveStartCameraId(int cameraId) {
        Context currContext = LectureCamApp.getContext();
        SharedPreferences pref = currContext.getSharedPreferences("camera_setting_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SP_KEY_CAMERA_ID, cameraId);
        editor.commit();
    }

    @Override
    @TargetApi(14)
    public CameraStatus prepareCamera(int cameraID) {
        // Focus tuning runs only when the base class opened the camera successfully.
        CameraStatus status = super.prepareCamera(cameraID);
        if(status == CameraStatus.OK) {
            Camera.Parameters params = mCamera.getParameters();

            List<String> modes = params.getSupportedFocusModes();
            if(modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // This check comes after continuous picture, so a camera that supports both ends up in
            // continuous video mode.
            if(modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            mCamera.setParameters(params);
        }
        return status;
    }

    private void intializeWorker() {
        mProjectWorker = (VideoProjectWorker)WorkerManager.getInstance().getProjectWorker(ContentType.video);
        mLocalContentWorker = WorkerManager.getInstance().getLocalContentWorker();
        initProjectWorker();
    }

    private void initProjectWorker() {
        PathConfig pathConfig = getPathConfig();
        // New content is created before the path is set, so the path belongs to this recording's
        // content.
        mProjectWorker.newContent();
        mProjectWorker.setVideoFilePath(pathConfig.getVideoCaptureFilePath());

    }

    @Override
    protected void startNewPreview() {
        if(mListener != null) {
            // The camera is locked back to this process before the listener starts a preview with
            // it.
            mCamera.lock();
            mListener.startNewPreview(mCamera, mRecordWidth, mRecordHeight, mDefinitionMode);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected boolean setOptimalSize() {
        // Returns true only when the camera lists the exact target size. Otherwise the preview
        // size stays unchanged and false is returned.
        boolean result = false;
        if(mDefinitionMode == DefinitionMode.SD) {
            mRecordWidth = 640;
            mRecordHeight = 480;
        }
        else {
            mRecordWidth = 1280;
            mRecordHeight = 720;
        }

        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        for(Camera.Size size : sizes) {
            // The match must be exact: in HD, a camera offering 1280x720 matches, while one
            // offering only 1280x960 does not.
            if(size.width == mRecordWidth && size.height == mRecordHeight) {
                result = true;
                params.setPreviewSize(mRecordWidth, mRecordHeight);
                mCamera.setParameters(params);
                break;
            }
        }
        return result;
    }

    @Override
    protected void processOrientationChange(int newOrientationType) {
        // Orientation is not changed while recording.
        if(mIsRecording == false) {
            // The listener receives the current device orientation and the new type before the
            // base class processes the change.
            if(mListener != null) {
                mListener.rotateViews(mCurDeviceOrientation, newOrientationType);
            }
            super.processOrientationChange(newOrientationType);
        }
    }

    /**
     * Toggles between SD and HD, then closes and reopens the current camera. Orientation and
     * preview are restored only when reopening returns OK, and the status is returned either way.
     */
    public CameraStatus changeDefinitionMode() {
        if(mDefinitionMode == DefinitionMode.SD) {
            mDefinitionMode = DefinitionMode.HD;
        }
        else {
            mDefinitionMode = DefinitionMode.SD;
        }

        releaseCamera();
        CameraStatus status = prepareCamera(mCurCameraID);
        if(status == CameraStatus.OK) {
            setCameraOrientation(mCurDeviceOrientation);
            startNewPreview();
        }
        return status;
    }

    /**
     * Creates a recorder and unlocks the camera so the recorder can use it. If prepare throws, the
     * recorder is released (which locks the camera again) and false is returned. With no open
     * camera it returns false without creating anything.
     */
    private boolean prepareVideoRecorder(){
        boolean result = false;
        if(mCamera != null) {
            mMediaRecorder = new MediaRecorder();
            mCamera.unlock();
            setMediaRecordProfile();

            // Prepare configured MediaRecorder
            try {
                mMediaRecorder.prepare();
                result = true;
            } catch (Exception e) {
                releaseMediaRecorder();
            }
        }
        return result;
    }

    /**
     * The calls follow the MediaRecorder order: sources first, then output format, then encoders
     * and their settings, then output file and preview. prepare comes afterwards, in
     * prepareVideoRecorder.
     */
    protected void setMediaRecordProfile() {
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Audio is mono AAC at 44100 Hz and 49152 bits per second; video runs at 15 frames per
        // second.
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setAudioSamplingRate(44100);
        mMediaRecorder.setAudioEncodingBitRate(49152);
        mMediaRecorder.setVideoFrameRate(15);
        mMediaRecorder.setVideoSize(mRecordWidth, mRecordHeight);
        if(mDefinitionMode == DefinitionMode.SD) {
            // SD video uses 512000 bits per second and HD uses 1572864. A negative maximum
            // duration means MediaRecorder applies no time limit.
            mMediaRecorder.setVideoEncodingBitRate(512000);
            mMediaRecorder.setMaxDuration(-1);
        }
        else {
            mMediaRecorder.setVideoEncodingBitRate(1572864);
            mMediaRecorder.setMaxDuration(-1);
        }
        // Writes to the path that initProjectWorker gave the project worker.
        mMediaRecorder.setOutputFile(getVideoFilePath());
        mMediaRecorder.setPreviewDisplay(mListener.getSurface());

        // Front camera in portrait needs the opposite rotation.
        int rotationDegree = (mCurDeviceOrientation + 90) % 360;
        // Worked values: the back camera gives 90 at 0 and 180 at 90. The front camera gives 270
        // at 0 and 90 at 180, but at 90 it keeps the default of 180.
        if(mCurCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT && (mCurDeviceOrientation % 180 == 0)) {
            rotationDegree = (mCurDeviceOrientation + 270) % 360;
        }
        mMediaRecorder.setOrientationHint(rotationDegree);
        // Info events come back through onInfo.
        mMediaRecorder.setOnInfoListener(this);
    }

    /**
     * Returns false when a recording is already running, or when preparing or starting fails. In
     * both failure cases the recorder is released and the flag cleared.
     */
    public boolean startRecord() {
        boolean result = false;
        if(!mIsRecording) {
            if(prepareVideoRecorder()) {
                // The flag is raised before start, and failStartRecord lowers it again if start
                // throws.
                mIsRecording = true;
                try {
                    mMediaRecorder.start();
                } catch(Exception e) {
                    failStartRecord();
                    return result;
                }
                if(mListener != null) {
                    mListener.setUIStateRecord();
                }
                mCanStop = false;
                // Preferences are written only after a successful start, so the next initialize
                // reopens the camera and mode of the last recording that actually began.
                saveStartDefinitionMode(mDefinitionMode);
                saveStartCameraId(mCurCameraID);

                result = true;
            }
            else {
                failStartRecord();
            }
        }
        return result;
    }
    private void failStartRecord() {
        releaseMediaRecorder();
        mIsRecording = false;
    }

    /**
     * Stops, releases the recorder and returns the UI to idle only when setCanStop was called and
     * a recording is running. isFinish decides whether the worker listener is told; isInterrupted
     * is passed through to it.
     */
    public void stopRecord(boolean isFinish, boolean isInterrupted) {
        if(mCanStop) {
            if(mIsRecording) {
                mMediaRecorder.stop();
                releaseMediaRecorder();
                if(mListener != null) {
                    mListener.setUIStateIdle();
                }
                if(isFinish && mWorkerListener != null) {
                    mWorkerListener.recordFinished(isInterrupted);
                }
                mIsRecording = false;
            }
        }
    }

    /**
     * Does nothing when no recorder exists. Otherwise it resets, releases and drops the recorder,
     * then locks the camera that prepareVideoRecorder unlocked.
     */
    public void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCamera.lock();
        }
    }

    public void removeVideoContent() {
        mProjectWorker.removeContent();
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
    
    public BaseProjectData getProjectData() {
    	return mProjectWorker.getProjectData();
    }
    
    public boolean isRecording() {
    	return mIsRecording;
    }

    private PathConfig getPathConfig() {
        return ConfigurationManager.getInstance().getPathConfig();
    }

    /**
     * Saves the project first, then copies its data into the matching local content entry and
     * inserts that entry, so the local record holds the saved state.
     */
    public void saveContent() {
        mProjectWorker.saveContent();
        BaseProjectData projectData = getProjectData();
        LocalContent localContent = mLocalContentWorker.getLocalContent(projectData);
        localContent.projectData.Copy(projectData);
        mLocalContentWorker.insertContent(localContent);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecord(true, false);
        }
    }

}
