/*
 * Drives a camera recorder that a SignalR hub controls remotely. It connects when created, answers
 * the hub's start, stop and upload requests, and reports each step back. mCurrRecorderStatus moves
 * through None, StartRequested, Recording, StopRequested, Stopped and Uploading. Each start or
 * stop adds a RecSyncTimeData entry, and its requested, executed and completed times are written
 * to an XML file that is uploaded with the video. Times are shifted onto the server clock by
 * mServerTimeDiff, which is measured from the first pong after connecting. A Handler timer pings
 * the hub and reconnects when pings go unanswered or the network drops.
 */
package com.syrono.lecturecam.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.BatteryConfig;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.LectureInfoConfig;
import com.syrono.lecturecam.data.CameraStatus;
import com.syrono.lecturecam.data.ChannelInfo;
import com.syrono.lecturecam.data.RecSyncTimeData;
import com.syrono.lecturecam.data.RecorderProfileData;
import com.syrono.lecturecam.data.RecorderStatus;
import com.syrono.lecturecam.data.UploadInfoData;
import com.syrono.lecturecam.data.UploadInfoParams;
import com.syrono.lecturecam.data.UploadResult;
import com.syrono.lecturecam.data.UploadedFilesData;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.interfaces.UploadEventListener;
import com.syrono.lecturecam.layout.BaseLayout;
import com.syrono.lecturecam.layout.CameraRemoteVideoCaptureLayout;
import com.syrono.lecturecam.model.CameraRemoteVideoCaptureModel;
import com.syrono.lecturecam.module.LectureDeckFileUploader;
import com.syrono.lecturecam.module.RemoteRecordSettingManager;
import com.syrono.lecturecam.module.SignalRCommunicator;
import com.syrono.lecturecam.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CameraRemoteVideoCaptureActivity extends BaseActivity implements
		CameraRemoteVideoCaptureLayout.Listener,
		CameraRemoteVideoCaptureModel.WorkerListener,
		BatteryConfig.BatteryListener,
		SignalRCommunicator.Listener{
	
	private CameraRemoteVideoCaptureModel mModel;
	private CameraRemoteVideoCaptureLayout mLayout;
	private ConfigurationManager mConfigManager;
	private OrientationEventListener mOrientationListener;
	
	/**
	 * Set on the first executeViewOnDraw. onResume enables the orientation listener only after
	 * that has happened.
	 */
	private boolean mViewHaveLoaded;
	/**
	 * Keeps executeExceptionHandling from stacking warning dialogs. Only
	 * mDoneRecordCanceledListener clears it, because the other warning paths finish the activity.
	 */
	private boolean mIsWarningDialogShowing;

	/**
	 * Request code for the MetaDataContentActivity started by moveToUploadMetaData.
	 */
	public static final int REQ_VIDEO_CONFIRM = 20;
	
	/**
	 * Result extra holding one of the S_ status strings, or an empty string for a plain exit.
	 */
	public static final String KEY_FINISH_STATUS = "finish_status";
	/**
	 * Result extra set to true by notifyRecordFailSendMail instead of a finish status.
	 */
	public static final String KEY_RECORD_FAIL = "record_fail";
	public static final String S_FAILED_TO_START_UPLOAD = "failed_to_start_upload";	
	public static final String S_FAIL_TO_PREPARE_CAMERA = "failed_to_prepare_camera";
	public static final String S_FAIL_TO_CONNECT = "fail_to_connect";
	public static final String S_RECORD_CANCELED = "record_canceled";
	public static final String S_UPLOAD_CACNELED = "upload_canceled";
	public static final String S_SUCCEED_UPLOAD = "succeed_to_upload";
	public static final String S_UPLOAD_FAILED = "upload_failed";


	private SignalRCommunicator mCommunicator;
	private LectureDeckFileUploader mUploader;
	/**
	 * Read by mUploadListener.onStop to pick the message. NEW_RECORD_REQUEST makes onStop do
	 * nothing, because requestRecordStart resets the screen itself.
	 */
	private UploadCancelReason mUploadCancelReason;
	private RecorderStatus mCurrRecorderStatus;
	
	/**
	 * Index of the newest entry in mRecSyncTimeList, or -1 when the list is empty. executeRecord
	 * and executeStop write to this index, so an entry must have been added first.
	 */
	private int mRecSyncTimeEventCount = -1;
	private List<RecSyncTimeData> mRecSyncTimeList;
	
	/**
	 * Server and client timestamps captured at the initial pong. They are passed into the sync XML
	 * so the two clocks can be related.
	 */
	private String mServerTime;
	private String mClientTime;
	
	/**
	 * Becomes true after each successful connect and false once a disconnect is recognized.
	 * mStartReconectTryRunnable reads it to choose between resuming checks and retrying.
	 */
	public boolean mIsConnected;
	/**
	 * True from onPreExecute until onPostExecute, so the connect timeout only cancels an attempt
	 * that is still running.
	 */
	public boolean mIsTryingConnect;
	/**
	 * Local clock minus server clock, in milliseconds. It is subtracted in getCurrentUTCTime, and
	 * 0 means the local clock is used unchanged.
	 */
	private long mServerTimeDiff;
	/**
	 * Time the initial ping was sent. pong halves the round trip from it to estimate the one-way
	 * delay.
	 */
	private long mReqPingTime;
	/**
	 * 1 for the first ping of a connectivity check and 2 for its single retry.
	 */
	private int mPingTryCount;
	private Runnable mCancelConnectRunable = new Runnable() {
		@Override
		public void run() {
			if(mIsTryingConnect && mCommunicator != null){
				cancelConnect();
			}
		}
	};
	
	/**
	 * Stops without further handling and writes the XML, so the times recorded so far are kept
	 * before the activity ends as canceled.
	 */
	private DialogInterface.OnClickListener mRecordStopConfirmListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			mModel.stopRecord(false);
			writeRecSyncTimeXML();
			finishWithStatus(S_RECORD_CANCELED);
		}
	};
	
	private DialogInterface.OnClickListener mDoneFinishListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			finishWithStatus("");
		}
	};
	
	/**
	 * Finishes first and then clears the flag. The warning that used this listener had already
	 * stopped the recording.
	 */
	private DialogInterface.OnClickListener mDoneRecordCanceledListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			finishWithStatus(S_RECORD_CANCELED);		
			mIsWarningDialogShowing = false;
		}
	};
	
	/**
	 * Posted by launchDelayedRecordStart so recording begins at the hub's start time. onDestroy
	 * removes it.
	 */
	private Runnable mDelayedRecordStart = new Runnable() {		
		@Override
		public void run() {
			executeRecord();			
		}
	};
	
	/**
	 * Cancel from the upload progress dialog. The reason is set before cancelling so that onStop
	 * shows the cancel message.
	 */
	private BaseLayout.DialogListener mUploadCancelListener = new BaseLayout.DialogListener(){
		@Override
		public void onCancel() {
			mUploadCancelReason = UploadCancelReason.FROM_USER;
			cancelUpload();
		}				
	};
	
	private DialogInterface.OnClickListener mFailedToStartUploadListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {	
			finishWithStatus(S_FAILED_TO_START_UPLOAD);			
		}
	};
	
	/**
	 * Why an upload was cancelled. onStop chooses its message, or chooses to stay silent, from
	 * this value.
	 */
	private enum UploadCancelReason{
		FROM_USER, DISCONNECTED, NEW_RECORD_REQUEST
	}
	
	/**
	 * Receives LectureDeckFileUploader events. UI work is posted through runOnUiThread, so it runs
	 * on the main thread whatever thread calls back.
	 */
	private UploadEventListener mUploadListener = new UploadEventListener(){

		private boolean isProgressDone = false;
		
		@Override
		public void onStart() {}

		@Override
		public void onPrepareFinish(){}

		@Override
		public void onFail(UploadResult result) {
			// Reports a failed completion to the hub, still listing both file names, then resets
			// to idle with a failure toast.
			notifyUploadCompleted(false);
			runOnUiThread(new Runnable(){
				@Override
				public void run() {	
					mLayout.dismissProgress();
					processAfterUpload(getString(R.string.remote_upload_fail));		
				}
						
			});
		}

		@Override
		public void onSuccess(String viewUrl) {
			// The local video content is removed before the hub is told of success. A later start
			// begins from an empty project.
			mModel.removeVideoContent();
			notifyUploadCompleted(true);
			runOnUiThread(new Runnable(){
				@Override
				public void run() {	
					mLayout.dismissProgress();
					processAfterUpload(getString(R.string.alert_msg_upload_success));	
				}			
			});
		}

		@Override
		public void onProgress(double percent) {
			if(mLayout != null){
				mLayout.updateProgress((int)percent);
				
				// When progress reaches 100%, the progress view switches once to the "registering"
				// message until onSuccess or onFail arrives. The isProgressDone flag prevents the
				// switch from being posted repeatedly; a report below 100 starts a new upload.
				if(percent < 100.0){
					isProgressDone = false;
				}
				if(percent == 100.0){
					if(!isProgressDone){
						runOnUiThread(new Runnable(){
							@Override
							public void run() {	
								mLayout.showProgress(Util.getLocalizedString(R.string.progress_title_upload), Util.getLocalizedString(R.string.progress_msg_registering), ProgressDialog.STYLE_SPINNER, false, null, true);
							}
						});
					}
					isProgressDone = true;
				}
			}
			
		}
		
		@Override
		public void onStop() {
			// DISCONNECTED, or no reason set, falls to the failure message. FROM_USER shows the
			// cancel message.
			if(mUploadCancelReason != UploadCancelReason.NEW_RECORD_REQUEST){
				if(mUploadCancelReason == UploadCancelReason.FROM_USER){
					runOnUiThread(new Runnable(){
						@Override
						public void run() {	
							mLayout.dismissProgress();
							processAfterUpload(getString(R.string.remote_upload_cancel));
						}
					});
				} else {
					runOnUiThread(new Runnable(){
					@Override
					public void run() {	
						mLayout.dismissProgress();
						processAfterUpload(getString(R.string.remote_upload_fail));
						
					}
				});
				}
				
			} 
		}	
	};
	
	/**
	 * Connects to the hub off the main thread. It is used both for the first connect and for each
	 * reconnect attempt.
	 */
	public class ConnectToServerAsyncTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			if(mLayout != null){
				mLayout.showProgressDialog(null, getString(R.string.connect_to_signalr_server), ProgressDialog.STYLE_SPINNER, false, null);
			}
			mIsTryingConnect = true;
			// Connecting is cancelled if it has not returned within CONNECTION_TIMEOUT (8000 ms).
			mHandler.postDelayed(mCancelConnectRunable, CONNECTION_TIMEOUT);
		}

		@Override
		protected Boolean doInBackground(Void... params) {	
			initCommunicator();
			// This runs on the background thread. The ping time and status are set before ping, as
			// the pong may arrive on the hub's thread before ping returns, and the recorder joins
			// after the ping is sent.
			boolean result = mCommunicator.connect();
			
			if(result){	
				mServerTimeDiff = 0;
				mReqPingTime = getCurrentUTCTime();		
				setPingPongStatus(PingPongStatus.PING_SENT_FOR_INIT);
				mCommunicator.ping();
				mCommunicator.joinRecorder(getRecorderProfile());
				
			} 
			
			// The timeout is removed once connect has returned, whether it succeeded or not, so a
			// late timer cannot cancel a later attempt.
			mHandler.removeCallbacks(mCancelConnectRunable);
			
			return result;
		}
		
		@Override
		 protected void onPostExecute(Boolean result) {
			if(mLayout != null){
				mLayout.dismissProgress();
			}
			
			if(result){
				// Only the first successful connect starts the check timer. After a reconnect,
				// mStartReconectTryRunnable restarts it instead.
				if(mConnectedCount == 0){
					startConnectivityCheckTimer();
				}
				mConnectedCount++;
				mIsConnected = true;		
			} else {
				// A failed first connect ends the activity. Failed reconnects are retried 10 s
				// later by mStartReconectTryRunnable.
				if(mConnectedCount == 0){
					finishWithStatus(S_FAIL_TO_CONNECT);
				} 			
			}
			
			mIsTryingConnect = false;
		 }		
	};
	
	/**
	 * Number of successful connects. 0 means the hub has never been reached in this activity.
	 */
	public int mConnectedCount = 0;
	
	/**
	 * Releases any previous communicator first, so that a reconnect does not leave the old one
	 * connected or still calling this listener.
	 */
	private void initCommunicator(){
		releaseCommunicator();
		
		mCommunicator = new SignalRCommunicator();
		mCommunicator.setListener(this);
		
		LectureInfoConfig config = LectureInfoConfig.getInstance();			
		mCommunicator.init(config.hubApiEndPointUrl, "recSyncHub", config.recSyncCode, LectureCamApp.getAppId());
	}
	
	private void releaseCommunicator(){
		if(mCommunicator != null){
			mCommunicator.disconnect();			
			mCommunicator.setListener(null);
			
			mCommunicator = null;	
		}	
	}
	
	private void cancelConnect(){
		if(mCommunicator != null){
			mCommunicator.cancelConnecting();
		}		
	}
	
	/**
	 * Registers this app id as a recorder with two output channels, one for the camera and one for
	 * recording events.
	 */
	private RecorderProfileData getRecorderProfile(){
		RecorderProfileData recorderProfile = new RecorderProfileData();		
		List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
		channels.add(new ChannelInfo("Camera"));
		channels.add(new ChannelInfo("RecordingEvent"));		
		recorderProfile.recorderId = LectureCamApp.getAppId();
		recorderProfile.recorderOutputChannels = channels;		
		
		return recorderProfile;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		mConfigManager = ConfigurationManager.getInstance();

		mViewHaveLoaded = false;
		mIsWarningDialogShowing = false;
		
		mRecSyncTimeList = new ArrayList<RecSyncTimeData>();
		mRecSyncTimeEventCount = -1;		
		
		mConnectedCount = 0;		
		mCurrRecorderStatus = RecorderStatus.None;		
		
		mServerTimeDiff = 0;		
		mReqPingTime = 0;
		setPingPongStatus(PingPongStatus.IDLE);
		
		// The hub connection starts here, at the same time as the camera setup done in onResume.
		new ConnectToServerAsyncTask().execute();
	}
	
	@Override
	protected void initializeView() {
		mLayout = new CameraRemoteVideoCaptureLayout(this);
		setContentView(mLayout.getView());
		mLayout.setListener(this);
	}
	
	/**
	 * Passes mLayout as the model's listener, so initializeView is expected to have run first.
	 */
	@Override
	protected void initializeModel() {
		mModel = new CameraRemoteVideoCaptureModel();
		mModel.setListener(mLayout);
		mModel.setWorkerListener(this);
		mModel.initialize();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mLayout.enableButtons();
		
		// OK continues setup, NOT_AVAILABLE ends the activity with a prepare failure, and any
		// other status ends it with the record-fail flag.
		CameraStatus status = mModel.initializeCamera();
		if(status == CameraStatus.OK){
			if(mViewHaveLoaded){
				enableOrientationListener();
			}	
			
			// The battery listener is registered only when every device check passes. A failed
			// check has already shown its warning.
			if(checkDeviceStatusOK()){
				registerDeviceStatusListener();
			}
			
		}else if(status == CameraStatus.NOT_AVAILABLE){
			notifyPrepareCameraFail();
		}else{
			notifyRecordFailSendMail();
		}
	}
	
	/**
	 * Checks battery, then storage presence, then free space, and warns on the first one that
	 * fails. The space limit is 10*1024*1024 = 10485760 bytes.
	 */
	private boolean checkDeviceStatusOK(){
		boolean rtn = false;
		if (mConfigManager.getBatteryConfig().getBatteryPercent() <= BatteryConfig.LOW_BATTERY) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_battery));
		} else if (!mConfigManager.getStorageConfig().isExternalStoarageAvailable()) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_no_storage));
		} else if (mConfigManager.getStorageConfig().getAvailableSize() <= (10*1024*1024)) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_storage));
		} else {
			rtn = true;
		}				
		return rtn;
	}	
	
	/**
	 * When recording, it stops and writes the XML before the alert, so the alert's OK ends the
	 * activity as canceled rather than plainly.
	 */
	private void executeExceptionHandling(String msg) {
		if (! mIsWarningDialogShowing) {			
			DialogInterface.OnClickListener listener;
			if (!mModel.isRecording()) {		
				listener = mDoneFinishListener;
			} else {		
				mModel.stopRecord(false);
				writeRecSyncTimeXML();
				listener = mDoneRecordCanceledListener;			
			}
			mLayout.showAlertDialog(getString(R.string.alert_title_warning), msg, false, listener, null);
			mIsWarningDialogShowing = true;
		}		
	}
	
	private void registerDeviceStatusListener() {
		mConfigManager.getBatteryConfig().setListener(this);
	}

	/**
	 * The recording state is read before stopping, so a recording interrupted by pausing ends the
	 * activity as canceled. The camera is released either way and reacquired in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();		
		
		boolean wasRecording = mModel.isRecording();
		
		releaseDeviceStatusListener();		
		
		mModel.stopRecord(false);
		writeRecSyncTimeXML();
		
		mModel.releaseMediaRecorder();
		mModel.releaseCamera();		
		
		if (mOrientationListener != null){
			mOrientationListener.disable();
		}
		
		if(wasRecording){
			finishWithStatus(S_RECORD_CANCELED);
		}			
	}

	private void releaseDeviceStatusListener() {
		mConfigManager.getBatteryConfig().setListener(null);
	}

	/**
	 * Removes every runnable this activity posts, so no timer runs after destroy.
	 */
	@Override
	protected void onDestroy() {	
		releaseCommunicator();	
		mHandler.removeCallbacks(mCancelConnectRunable);
		mHandler.removeCallbacks(mCheckConnectivityRunnable);
		mHandler.removeCallbacks(mStartReconectTryRunnable);
		mHandler.removeCallbacks(mCheckPingRunnable);
		mHandler.removeCallbacks(mDelayedRecordStart);
		super.onDestroy();	
	}

	/**
	 * Created once and reused. onPause disables it and onResume enables it again.
	 */
	private void enableOrientationListener() {
		if(mOrientationListener == null){
			mOrientationListener = new OrientationEventListener(this) {			
				@Override
				public void onOrientationChanged(int degree) {
					if (degree != OrientationEventListener.ORIENTATION_UNKNOWN ) {
						mModel.degreeChanged(degree);
					}
				}			
			};
		}
		mOrientationListener.enable();  
	}
	
	private void showToastMessage(String message){
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * A recording asks for confirmation to stop. A stopped, unuploaded recording asks whether to
	 * leave without uploading. Anything else leaves at once.
	 */
	private void processCancelEvent(){		
		if(mModel != null && mModel.isRecording()){
			executeRecordCancel();			
		} else {
			if(mCurrRecorderStatus == RecorderStatus.Stopped){
				mLayout.showAlertDialog(getString(R.string.alert_title_warning), getString(R.string.alert_msg_confirm_not_start_upload), 
						true, mFailedToStartUploadListener, null);
			} else {
				finishWithStatus("");	
			}
		}
	}
	
	public void moveToUploadMetaData() {	
		mModel.setVideoInfo();	
		
		Intent i = new Intent(this, MetaDataContentActivity.class);
		i.putExtra("content_type", ContentType.video_remote);
		i.putExtra("mode", MetaDataContentActivity.Mode.NEW);
		startActivityForResult(i, REQ_VIDEO_CONFIRM);
		
	}

	@Override
	public void executeViewOnDraw() {
		if(!mViewHaveLoaded){				
			enableOrientationListener();
			mViewHaveLoaded = true;			
		}
	}

	/**
	 * Runs from mDelayedRecordStart and uses the start entry added by requestRecordStart. executed
	 * is stamped before the start attempt, and completed is stamped only if it succeeds.
	 */
	@Override
	public void executeRecord() {	
		mRecSyncTimeList.get(mRecSyncTimeEventCount).executed = getCurrentUTCTimeStr();	
		
		if(mModel != null && !mModel.isRecording()){	
			if(mModel.startRecord()){
				mRecSyncTimeList.get(mRecSyncTimeEventCount).completed = getCurrentUTCTimeStr();	
				notifyRecordStartedSignalR(true);				
				mCurrRecorderStatus = RecorderStatus.Recording;				
			}else{
				//recording fail
				notifyRecordFailSendMail();
				notifyRecordStartedSignalR(false);				
				mCurrRecorderStatus = RecorderStatus.None;	
			}	
		}	
	}

	@Override
	public void executeStop() {
		if(mModel != null){
			mRecSyncTimeList.get(mRecSyncTimeEventCount).executed = getCurrentUTCTimeStr();
			
			mModel.stopRecord(false);
			
			mRecSyncTimeList.get(mRecSyncTimeEventCount).completed = getCurrentUTCTimeStr();
			
			notifyRecordStoppedSignalR(true);			
			mCurrRecorderStatus = RecorderStatus.Stopped;
			writeRecSyncTimeXML();	
		}		
	}
	
	private void executeRecordCancel(){		
		mLayout.showAlertDialog(getString(R.string.alert_title_warning), getString(R.string.alert_msg_confirm_stop_record), 
				true, mRecordStopConfirmListener, null);
	}

	@Override
	public void executeChangeDefinition() {
		CameraStatus status = mModel.changeDefinitionMode();
		
		if(status != CameraStatus.OK){
			notifyRecordFailSendMail();
		}
		
	}

	@Override
	public void executeToggleCamera() {
		if(mModel != null){
			mModel.toggleCamera();
		}		
	}

	@Override
	public void executeCancel() {
		processCancelEvent();
	}


	@Override
	public void onBackPressed() {
		processCancelEvent();
	}

	private void notifyPrepareCameraFail(){
		finishWithStatus(S_FAIL_TO_PREPARE_CAMERA);
	}
	
	/**
	 * Returns RESULT_OK with KEY_RECORD_FAIL rather than a finish status, so the caller can tell a
	 * camera failure apart.
	 */
	private void notifyRecordFailSendMail(){
		Intent rtnIntent = new Intent();
		rtnIntent.putExtra(KEY_RECORD_FAIL, true);		
		setResult(RESULT_OK, rtnIntent);
		finish();
	}

	
	@Override
	public void recordFinished(){
		moveToUploadMetaData();	
	}

	@Override
	public void exectueSetRecordCanStop() {
		mModel.setCanStop();
	}

	/**
	 * A low battery stops any recording through the warning path. Otherwise only the indicator is
	 * updated.
	 */
	@Override
	public void onBatteryPercentChanged(int percent, boolean isCharging) {
		if (percent <= BatteryConfig.LOW_BATTERY) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_battery));
		} else if (mLayout != null) {
			mLayout.changeBatteryUI(percent, isCharging);
		}
	}
	
	/**
	 * Repeats the 10485760-byte free-space check while recording, so filling the storage stops the
	 * recording.
	 */
	@Override
	public void onRecordProgress() {	
		if (mConfigManager.getStorageConfig().getAvailableSize() <= (10*1024*1024)) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_storage));
		} 			
	}

	@Override
	public void notifyError(String message) {
		
	}

	/**
	 * Only the pong that answers the initial ping sets the clock offset. Pongs from connectivity
	 * checks only mark the status. Example: ping at 1000, pong at 1400 gives propDelay 200. If the
	 * server time parses to 5000, the estimate is 5200, so mServerTimeDiff = 1400 - 5200 = -3800
	 * and server time becomes local time plus 3800.
	 */
	@Override
	public void pong(String serverTime) {		
        if(mPingPongStatus == PingPongStatus.PING_SENT_FOR_INIT){
        	// Zeroed so that getCurrentUTCTime and mClientTime below use the raw local clock, the
        	// same clock mReqPingTime was read with.
        	mServerTimeDiff = 0;
        	
        	long propDelay = (getCurrentUTCTime() - mReqPingTime)/2;        	
        	mClientTime = getCurrentUTCTimeStr();
        	mServerTime = serverTime;
        	
        	mServerTimeDiff = System.currentTimeMillis() - parseServerTimeToMillis(serverTime, propDelay);
        }       
        
        setPingPongStatus(PingPongStatus.PONG_RECEIVED);
	}	

	/**
	 * Acknowledges every request but acts only from None or Uploading. A running upload is
	 * cancelled as NEW_RECORD_REQUEST, and the idle reset clears the sync list, so the new start
	 * entry gets order 1.
	 */
	@Override
	public void requestRecordStart(String recSyncCode, String recordingSessionId, UploadInfoData uploadInfo, String startTime) {
		ackRequestRecordStart(recordingSessionId);
		
		if(mCurrRecorderStatus == RecorderStatus.None || mCurrRecorderStatus == RecorderStatus.Uploading){			
			if(mCurrRecorderStatus == RecorderStatus.Uploading){
				mUploadCancelReason = UploadCancelReason.NEW_RECORD_REQUEST;
				cancelUpload();
				setForIdleState(false);					
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						mLayout.dismissProgress();
						mLayout.setUIStateIdle();
						Toast.makeText(getApplicationContext(), getString(R.string.stop_upload_to_record_new_session), Toast.LENGTH_LONG).show();
					}				
				});			
			}	
			
			saveSessionInfo(recordingSessionId, uploadInfo);
			mCurrRecorderStatus = RecorderStatus.StartRequested;		
			RecSyncTimeData data = addNewRecSyncTimeData(RecSyncTimeData.Type.start);
			data.requested = getCurrentUTCTimeStr();
			
			launchDelayedRecordStart(startTime);
		}		
	}
	
	/**
	 * The upload params arrive as a JSON string. Their keys and the session id are stored on the
	 * LectureInfoConfig singleton that the notify methods and startUpload read.
	 */
	private void saveSessionInfo(String recordingSessionId, UploadInfoData uploadInfo){
		Gson gson = new Gson();
		UploadInfoParams params = gson.fromJson(uploadInfo.params, UploadInfoParams.class);
		
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		config.uploadUrl = uploadInfo.uploadUrl;
		config.lectureKey = params.lecture_key;
		config.authKey = params.auth_key;
		config.recordingSessionId = recordingSessionId;
	}
	
	/**
	 * The delay is the start time minus the current server-clock time. For example, a start 1500
	 * ms after now waits 1500 ms. A past start, or an unparseable one that parses to 0, clamps to
	 * 0 and starts at once.
	 */
	private void launchDelayedRecordStart(String startTime){
		long delayTime = parseServerTimeToMillis(startTime, 0) - getCurrentUTCTime(); 		
		
		if(delayTime < 0){
			delayTime = 0;
		}
		final long delay = delayTime;		
		
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Posted through mHandler on the UI thread, because hub callbacks may arrive on
				// another thread.
				mHandler.postDelayed(mDelayedRecordStart, delay);
			}		
		});
	}
	
	/**
	 * Acts only while Recording, so a duplicate stop request is acknowledged and then ignored.
	 */
	@Override
	public void requestRecordStop(String recSyncCode) {
		ackRequestRecordStop();
		if(mCurrRecorderStatus == RecorderStatus.Recording){		
			mCurrRecorderStatus = RecorderStatus.StopRequested;	
			RecSyncTimeData data = addNewRecSyncTimeData(RecSyncTimeData.Type.stop);
			data.requested = getCurrentUTCTimeStr();			
			
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					executeStop();
					
					// With auto upload on, the upload starts right after stopping. Otherwise the
					// recording stays Stopped until the hub sends requestUpload.
					if(RemoteRecordSettingManager.getInstance().loadIsAutoUpload()){
						startUploadManually();
					} else {
						// The recording stays Stopped, ready for the hub's requestUpload.
						Toast.makeText(getApplicationContext(), getString(R.string.remote_record_finished), Toast.LENGTH_LONG).show();	
					}	
				}
			});
		}
	}
	
	/**
	 * Builds an upload request from config fields and routes it through requestUpload, so the
	 * status guard and hub notification still apply. startUpload itself reads
	 * LectureInfoConfig.getInstance().
	 */
	private void startUploadManually(){
		LectureInfoConfig config = new LectureInfoConfig();
		UploadInfoData uploadData = new UploadInfoData();
		uploadData.uploadUrl = config.uploadUrl;
		uploadData.recordingSessionId = config.recordingSessionId;
		
		UploadInfoParams params = new UploadInfoParams();
		params.auth_key = config.authKey;
		params.lecture_key = config.lectureKey;
		
		Gson gson = new Gson();
		uploadData.params = gson.toJson(params);
		
		requestUpload(config.recSyncCode, config.recordingSessionId, uploadData);
	}
	
	private void saveContentManually(){
		
	}
	
	/**
	 * The guard keeps a second request from starting another upload while one runs. The hub is
	 * told of the request before the upload begins.
	 */
	@Override
	public void requestUpload(String recSyncCode, String recodingSessionId, UploadInfoData uploadInfo) {
		if(mCurrRecorderStatus != RecorderStatus.Uploading){
			notifyUploadRequested(true);
			startUpload();
		}
	}	

	private void ackRequestRecordStart(String recordingSessionId){
		mCommunicator.ackRequestRecordStart(recordingSessionId);
	}
	
	private void ackRequestRecordStop(){
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		mCommunicator.ackRequestRecordStop(config.recordingSessionId);
	}
	
	/**
	 * These notify helpers tag each hub message with the session id that saveSessionInfo stored.
	 */
	private void notifyRecordStartedSignalR(boolean succeed){
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		mCommunicator.notifyRecordStarted(config.recordingSessionId, succeed);		
	}
	
	private void notifyRecordStoppedSignalR(boolean succeed){
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		mCommunicator.notifyRecordStopped(config.recordingSessionId, succeed);
	}
	
	private void notifyUploadRequested(boolean succeed){
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		mCommunicator.notifyUploadRequested(config.recordingSessionId, succeed);
	}
	
	private void notifyUploadStarted(boolean succeed){
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		mCommunicator.notifyUploadStarted(config.recordingSessionId, succeed);
	}
	
	/**
	 * Sends a JSON list of two entries, the video file on the video channel and the sync XML on
	 * the recording-event channel, giving file names only.
	 */
	private void notifyUploadCompleted(boolean succeed){	
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		String videoFileName = Util.getFileName(mModel.getVideoFilePath());
		String eventFileName = Util.getFileName(mModel.getRecSyncTimeXMLPath());
		
		Gson gson = new Gson();		
		UploadedFilesData videoData = new UploadedFilesData();
		videoData.channelId = UploadedFilesData.VIDEO_CHANNEL;
		videoData.files.add(videoFileName);
		
		UploadedFilesData eventData = new UploadedFilesData();
		eventData.channelId = UploadedFilesData.RECORDING_EVENT_CHANNEL;
		eventData.files.add(eventFileName);
		
		List<UploadedFilesData> list = new ArrayList<UploadedFilesData>();
		list.add(videoData);
		list.add(eventData);
				
		mCommunicator.notifyUploadCompleted(config.recordingSessionId, succeed, gson.toJson(list));
	}
	
	/**
	 * Uploads only when an upload URL is set. If it is not, the status stays unchanged and the hub
	 * hears nothing.
	 */
	private void startUpload(){
		mUploader = new LectureDeckFileUploader();
		mUploader.setUploadEventListener(mUploadListener);
		LectureInfoConfig config = LectureInfoConfig.getInstance();
		String videoFilePath = mModel.getVideoFilePath();
		String eventFilePath = mModel.getRecSyncTimeXMLPath();
		
		if(config.uploadUrl != null && !config.uploadUrl.isEmpty()){			
			mCurrRecorderStatus = RecorderStatus.Uploading;
			mUploader.uploadAsync(videoFilePath, eventFilePath, config.uploadUrl, config.lectureKey, config.authKey, LectureCamApp.getAppId());
			notifyUploadStarted(true);
			runOnUiThread(new Runnable(){
				@Override
				public void run(){		
					mLayout.showProgress(Util.getLocalizedString(R.string.progress_title_upload), 
							Util.getLocalizedString(R.string.progress_msg_uploading), ProgressDialog.STYLE_HORIZONTAL, true, mUploadCancelListener, true);
				}
			});						
		}
	}
	
	private void cancelUpload(){
		if(mUploader != null){
			mUploader.cancel();
		}
	}
	
	private void alertMessage(String title, String message, DialogInterface.OnClickListener clickListener){
		if(mLayout != null){
			mLayout.showAlertDialog(title, message, clickListener);
		}
	}
	
	/**
	 * Resets the screen and state to idle, then shows the result as a toast. The activity stays
	 * open for the next session.
	 */
	private void processAfterUpload(String uploadResultMsg){
		setForIdleState(true);		
		Toast.makeText(this, uploadResultMsg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Clears the sync list and index, reinitializes the model's project and returns the status to
	 * None. requestRecordStart passes false because it resets the UI itself.
	 */
	private void setForIdleState(boolean setUIIdleState){	
		if(setUIIdleState){
			mLayout.setUIStateIdle();
		}		
		mRecSyncTimeList = new ArrayList<RecSyncTimeData>();
		mRecSyncTimeEventCount = -1;
		
		mModel.initProjectWorker();
				
		mCurrRecorderStatus = RecorderStatus.None;	
	}		
	
	DialogInterface.OnClickListener OkUploadFailListener = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {			
			finishWithStatus(S_UPLOAD_FAILED);
		}
	};
	
	/**
	 * Returns RESULT_OK with the given status and finishes.
	 */
	private void finishWithStatus(String status){
		Intent i = new Intent();
		i.putExtra(KEY_FINISH_STATUS, status);
			  
		setResult(RESULT_OK, i);  
        finish();		
	}
	
	/**
	 * order is 1-based while the index is 0-based. From -1, the pre-increment gives index 0 and
	 * order 1.
	 */
	private RecSyncTimeData addNewRecSyncTimeData(RecSyncTimeData.Type type){
		RecSyncTimeData data = new RecSyncTimeData();
		data.order = ++mRecSyncTimeEventCount + 1;
		data.type = type;
		
		mRecSyncTimeList.add(data);		
		
		return data;
	}	
	
	private void writeRecSyncTimeXML(){
		if(mModel != null){
			mModel.writeRecSyncTimeXML(mServerTime, mClientTime, mRecSyncTimeList);
		}		
	}
	
	/**
	 * Estimated server time: the local time minus the measured offset.
	 */
	private long getCurrentUTCTime(){			
		return System.currentTimeMillis() - mServerTimeDiff;
	}
	
	/**
	 * Formats in UTC with milliseconds and no zone suffix, the same pattern that
	 * parseServerTimeToMillis reads.
	 */
	private String getCurrentUTCTimeStr(){
		long currTime = getCurrentUTCTime();		
		TimeZone tz = TimeZone.getTimeZone("UTC");
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	    df.setTimeZone(tz);
	    
	    return df.format(new Date(currTime));
	}
	
	/**
	 * Input longer than 23 characters, the length of the pattern's output, has its last five
	 * characters dropped, so a 28-character time is cut to 23. Strict parsing; on failure it
	 * returns 0 without adding delay.
	 */
	private long parseServerTimeToMillis(String time, long delay){		
		if(time.length() > 23){
			time = time.substring(0, time.length() - 5);
		}
		
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		long millis = 0;
		try{
			TimeZone tz = TimeZone.getTimeZone("UTC");
		    df.setTimeZone(tz);
		    df.setLenient(false);
		    Date date = df.parse(time);
		    millis = date.getTime() + delay;
		} catch(ParseException pe){}		
		
		return millis;
	}
	
	/**
	 * The status is written both from the connect thread and from callbacks.
	 */
	private synchronized void setPingPongStatus(PingPongStatus status){
		mPingPongStatus = status;
	}
		
	/**
	 * Bound to the thread that constructs the activity. All timers and delayed starts run there.
	 */
	private final Handler mHandler = new Handler();	
	private static final long CHECK_CONNECTIVITY_INTERVAL = 10000;
	private static final long TRY_RECONNECT_INTERVAL = 10000;
	/**
	 * How long to wait for a pong before retrying or treating the link as lost.
	 */
	private static final long LIMIT_PING_PONG_INTERVAL = 1000;
	private static final int CONNECTION_TIMEOUT = 8000;
	private PingPongStatus mPingPongStatus;	
	
	private enum PingPongStatus{
		IDLE,
		PING_SENT_FOR_INIT,
		PING_SENT_FOR_CHECK_CONNECTIVITY,
		PONG_RECEIVED
	}
	
	private void startConnectivityCheckTimer(){	
		mHandler.postDelayed(mCheckConnectivityRunnable, CHECK_CONNECTIVITY_INTERVAL);	
	}
	
	private Runnable mCheckConnectivityRunnable = new Runnable(){
		@Override
		public void run() {
			checkConnectivity();			
		}			
	};
	
	/**
	 * Runs 10 s after each reconnect attempt. If the attempt succeeded, checks resume; otherwise
	 * it starts another attempt.
	 */
	private Runnable mStartReconectTryRunnable = new Runnable(){
		@Override
		public void run() {
			if(mIsConnected){
				startConnectivityCheckTimer();
			} else {
				startReconnectTry();
			}			
		}		
	};
	
	/**
	 * A pong within 1 s schedules the next check 10 s later. The first miss sends one more ping,
	 * and a second miss counts as a disconnect.
	 */
	private Runnable mCheckPingRunnable = new Runnable(){
		@Override
		public void run() {
			if(mPingPongStatus == PingPongStatus.PONG_RECEIVED){
				setPingPongStatus(PingPongStatus.IDLE);
				startConnectivityCheckTimer();
			} else if(mPingTryCount == 1){
				checkPing(2);
			} else {
				processDisconnectRecognized();				
			}			
		}		
	};
	
	private void startReconnectTry(){
		new ConnectToServerAsyncTask().execute();
		mHandler.postDelayed(mStartReconectTryRunnable, TRY_RECONNECT_INTERVAL);
	}
	
	private void checkConnectivity() {		
		ConfigurationManager manager = ConfigurationManager.getInstance();
		if(!manager.getNetWorkConfig().isConnected()){
			processDisconnectRecognized();
		} else {
			checkPing(1);			
		}
	}
	
	/**
	 * Only the first ping sets the sent status. On the retry the status is left as it is, so a
	 * late pong to either ping counts.
	 */
	private void checkPing(int tryCount){
		mPingTryCount = tryCount;
		
		mCommunicator.ping();
		
		if(tryCount == 1){
			setPingPongStatus(PingPongStatus.PING_SENT_FOR_CHECK_CONNECTIVITY);
		}
		
		mHandler.postDelayed(mCheckPingRunnable, LIMIT_PING_PONG_INTERVAL);
	}
	
	/**
	 * Cancels a running upload as DISCONNECTED, so onStop shows the failure message, then starts
	 * reconnecting.
	 */
	private void processDisconnectRecognized(){
		mIsConnected = false;
		
		if(mCurrRecorderStatus == RecorderStatus.Uploading){
			mUploadCancelReason = UploadCancelReason.DISCONNECTED;
			cancelUpload();			
		}
		
		setPingPongStatus(PingPongStatus.IDLE);
		startReconnectTry();
	}
}
