/*
 * Drives a video recording screen. It links a layout and a recording model, opens the camera on
 * resume and releases it on pause, and watches battery and free storage so a low level stops
 * recording behind a warning dialog. A finished recording opens a metadata screen for a result.
 * Content counts as saved only when that screen confirms it or an interrupted recording is saved
 * directly; otherwise onDestroy removes it. Camera failures finish the activity, some of them
 * first returning a record-fail flag to the caller.
 */
package com.syrono.lecturecam.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.BatteryConfig;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.data.CameraStatus;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.layout.CameraVideoCaptureLayout;
import com.syrono.lecturecam.model.CameraVideoCaptureModel;
import com.syrono.lecturecam.util.Util;

public class CameraVideoCaptureActivity extends BaseActivity implements
		CameraVideoCaptureLayout.Listener, CameraVideoCaptureModel.WorkerListener,
		BatteryConfig.BatteryListener {
	
	/**
	 * Request code for the metadata screen; onActivityResult acts only on results that carry it.
	 */
	public static final int REQ_VIDEO_CONFIRM = 20;
	/**
	 * Result extra set to true when recording or camera setup fails, so the caller can tell
	 * failure from a normal finish.
	 */
	public static final String KEY_RECORD_FAIL = "record_fail";
	
	private CameraVideoCaptureModel mModel;
	private CameraVideoCaptureLayout mLayout;
	private OrientationEventListener mOrientationListener;
	
	private ConfigurationManager mConfigManager;
	
	/**
	 * Set by the first draw callback. onResume turns on the orientation listener only once this is
	 * true, so the first enable comes from executeViewOnDraw.
	 */
	private boolean mViewHaveLoaded;
	/**
	 * When still false, onDestroy removes the recorded video content.
	 */
	private boolean mIsSave;
	/**
	 * Stops executeExceptionHandling from stacking dialogs. Only the move-to-metadata listener
	 * clears it; the finish path leaves it set.
	 */
	private boolean mIsWarningDialogShowing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfigManager = ConfigurationManager.getInstance();
		
		mViewHaveLoaded = false;
		mIsSave = false;
		
		mIsWarningDialogShowing = false;
	}
	
	protected void initializeView() {
		mLayout = new CameraVideoCaptureLayout(this);
		setContentView(mLayout.getView());
		mLayout.setListener(this);
	}
	
	/**
	 * Needs mLayout from initializeView first, because the model reports to the layout.
	 */
	protected void initializeModel() {
		mModel = new CameraVideoCaptureModel();
		mModel.setListener(mLayout);
		mModel.setWorkerListener(this);
		mModel.initialize();
	}

	protected void onResume() {
		super.onResume();
		
		mLayout.enableButtons();
		
		// OK continues setup. NOT_AVAILABLE shows a toast and finishes. Any other status returns
		// the record-fail result.
		CameraStatus status = mModel.initializeCamera();
		
		if (status == CameraStatus.OK) {
			if (mViewHaveLoaded)
			    enableOrientationListener();
			// The battery listener is registered only when every check passes. A failed check has
			// already shown its warning dialog.
			if (checkDeviceStatusOK())
			    registerDeviceStatusListener();
		} else if (status == CameraStatus.NOT_AVAILABLE){
			notifyPrepareCameraFail();
		} else {
			notifyRecordFailSendMail();
		}
	}
	
	private boolean checkDeviceStatusOK() {
		if (mConfigManager.getBatteryConfig().getBatteryPercent() <= BatteryConfig.LOW_BATTERY) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_battery));
		} else if (!mConfigManager.getStorageConfig().isExternalStoarageAvailable()) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_no_storage));
		} else if (mConfigManager.getStorageConfig().getAvailableSize() <= 10485760L) {
			executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_storage));
		} else {
			return true;
		}
		return false;
	}
	
	private void executeExceptionHandling(String msg) {
        if (!mIsWarningDialogShowing) {
            DialogInterface.OnClickListener onClickListener = null;
            // When idle, the dialog button just finishes. When recording, the recording is stopped
            // first and the button opens the metadata screen, so footage already taken can be
            // kept.
            if (!mModel.isRecording()) {
                onClickListener = mDoneFinishListener;
            } else {
                mModel.stopRecord(false, false);
                onClickListener = mDoneMoveToUpoadMetaListener;
            }
            mLayout.showAlertDialog(getString(R.string.alert_title_warning), msg, false, onClickListener, null);
            mIsWarningDialogShowing = true;
        }
	}
	
	private void registerDeviceStatusListener() {
        mConfigManager.getBatteryConfig().setListener(this);
    }

	protected void onPause() {
		super.onPause();
		releaseDeviceStatusListener();
		// Recording stops before the recorder and camera are released. onResume initializes the
		// camera again.
		mModel.stopRecord(true, true);
        mModel.releaseMediaRecorder();
        mModel.releaseCamera();
        if(mOrientationListener != null)        mOrientationListener.disable();
 	}
	
	private void releaseDeviceStatusListener() {
	    mConfigManager.getBatteryConfig().setListener(null);
    }
	
	protected void onDestroy() {
		// A video that was never saved or confirmed is discarded here.
		if (!mIsSave)
			mModel.removeVideoContent();
		super.onDestroy();
	}
	
	private void enableOrientationListener() {
		if (mOrientationListener == null) {
			mOrientationListener = new OrientationEventListener(this) {
				public void onOrientationChanged(int degree) {
					// Readings of ORIENTATION_UNKNOWN are skipped, so the model gets only real
					// angles.
					if (degree != ORIENTATION_UNKNOWN) {
						mModel.degreeChanged(degree);
					}
				}
			};
		}
		// One listener object is reused across pause and resume cycles and only re-enabled here.
		mOrientationListener.enable();		
	}
	
	private void showToastMessage(String message){
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
	
	private void processCancelEvent() {
		// While recording, back and cancel ask for confirmation before stopping. Otherwise the
		// activity simply finishes.
		if (mModel != null && mModel.isRecording())
			executeRecordCancel();
		else
			finish();
	}
	
	public void moveToUploadMetaData(){
        mModel.setVideoInfo();
		Intent intent = new Intent(CameraVideoCaptureActivity.this, MetaDataContentActivity.class);
		intent.putExtra("content_type", ContentType.video);
		intent.putExtra("mode", MetaDataContentActivity.Mode.NEW);
		startActivityForResult(intent, REQ_VIDEO_CONFIRM);
	}
	
	// Implement Listener
	public void executeViewOnDraw() {
		if (!mViewHaveLoaded) {
			enableOrientationListener();
			mViewHaveLoaded = true;
		}
	}
	
	public void executeRecord() {
		if (mModel != null) {
			if (!mModel.isRecording()) {
				if (!mModel.startRecord()) {
					notifyRecordFailSendMail();
				}
			}
		}
	}

	public void executeStop() {
		if (mModel != null) {
			mModel.stopRecord(true, false);
		}
	}
	
	private void executeRecordCancel() {
		mLayout.showAlertDialog(getString(R.string.alert_title_warning),
				getString(R.string.alert_msg_exit_recording_video),
				true, mRecordStopConfirmListener, null);
	}

	public void executeChangeDefinition() {
		CameraStatus status = mModel.changeDefinitionMode();
		if (status != CameraStatus.OK) {
			notifyRecordFailSendMail();
		}
	}

	public void executeToggleCamera() {
		if (mModel != null)
            mModel.toggleCamera();
	}
	
	public void executeCancel() {
		processCancelEvent();
	}
	
	public void exectueSetRecordCanStop() {
		mModel.setCanStop();	
	}
	
	public void onBackPressed() {
		processCancelEvent();
	}
	
	private DialogInterface.OnClickListener mRecordStopConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {
            mModel.stopRecord(true, false);
		}
	};
	
	private DialogInterface.OnClickListener mDoneFinishListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };
    
    private DialogInterface.OnClickListener mDoneMoveToUpoadMetaListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            moveToUploadMetaData();
            mIsWarningDialogShowing = false;
        }
    };
	
	// Implement Activity Result
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only an OK result with key_done true marks the content saved and finishes. Any other
		// result leaves the user on the capture screen.
		if (reqCode == REQ_VIDEO_CONFIRM && resultCode == RESULT_OK) {
			if (data.getBooleanExtra("key_done", false)) {
				mIsSave = true;
				finish();
			}
		}
	}

	private void notifyPrepareCameraFail() {
		showToastMessage(Util.getLocalizedString(R.string.toast_unable_prepare_camera));
		finish();
	}

	private void notifyRecordFailSendMail() {
        Intent intent = new Intent();
        intent.putExtra(KEY_RECORD_FAIL, true);
        // Reports RESULT_OK with the failure flag rather than RESULT_CANCELED, so the caller must
        // read KEY_RECORD_FAIL to notice the failure.
        setResult(RESULT_OK, intent);   
        finish();
	}

	
	// Implement interface method
	public void recordFinished(boolean isInterrupted) {
		// An interrupted recording is saved at once and skips the metadata screen. A normal stop
		// goes on to that screen.
		if (isInterrupted) {
			mModel.setVideoInfo();
			mModel.saveContent();
			mIsSave = true;
			finish();
		} else {
			moveToUploadMetaData();
		}
	}

    @Override
    public void onBatteryPercentChanged(int level, boolean isCharging) {
        // At or below LOW_BATTERY the warning path stops any recording. Above it, only the battery
        // display is updated.
        if (level <= BatteryConfig.LOW_BATTERY) {
            executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_battery));
        } else if (mLayout != null){
            mLayout.changeBatteryUI(level, isCharging);
        }
    }

    @Override
    public void onRecordProgress() {
        // Free space is checked again on each progress callback, so a recording that fills storage
        // is stopped with a warning.
        if (mConfigManager.getStorageConfig().getAvailableSize() <= 10485760L) {
            executeExceptionHandling(getString(R.string.alert_msg_unable_to_record_storage));
        }
        
    }
}
