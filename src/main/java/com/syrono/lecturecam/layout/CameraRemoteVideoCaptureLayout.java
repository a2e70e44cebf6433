/*
 * Runs the remote video capture screen. It binds the layout's controls, passes clicks and pre-draw
 * events to one Listener, and hosts a CameraPreview whose capture area is sized to the recording
 * aspect ratio. On orientation change it rotates the overlay controls. It switches the idle,
 * recording and upload states, and the recording state drives a once-per-second timer that updates
 * the elapsed time. The constructor binds everything through initializeControls, which starts in
 * the idle state and draws the stored battery reading.
 */
package com.syrono.lecturecam.layout;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.BatteryConfig;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.data.XNSize;
import com.syrono.lecturecam.model.CameraRemoteVideoCaptureModel;
import com.syrono.lecturecam.util.Util;
import com.syrono.lecturecam.widget.CameraPreview;

import java.util.Timer;
import java.util.TimerTask;

public class CameraRemoteVideoCaptureLayout extends BaseLayout
	implements CameraRemoteVideoCaptureModel.Listener 
{

	/**
	 * Callbacks fire on different threads: exectueSetRecordCanStop runs on the timer thread, while
	 * onRecordProgress and executeViewOnDraw run on the UI thread.
	 */
	public interface Listener {
		public void executeRecord();
		public void executeStop();
		public void onRecordProgress();
		public void executeViewOnDraw();
		public void exectueSetRecordCanStop();
		public void executeChangeDefinition();
		public void executeToggleCamera();
		public void executeCancel();
	}
 
	private FrameLayout previewLayer;
	private RelativeLayout captureWholeViewLayer;
	private Button btnChangeDefinition;
	private Button btnToggleCamera;
	private TextView textRecordTime;
	private ImageView stateSign;
	private TextView batteryTextView;
	private LinearLayout batteryLayout;
	private ImageView batteryStatusImage;
	private Listener mListener;
	
	/**
	 * Replaced on each startNewPreview; stays null until the first preview starts.
	 */
	private CameraPreview mPreview;
	/**
	 * Non-null only while the recording timer runs; stopTimer resets it to null.
	 */
	private Timer mTimer;
	
	public CameraRemoteVideoCaptureLayout(Context context) {
		super(context, R.layout.camera_remote_video_capture);
		
		initializeControls();
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private View.OnClickListener executeRecordListener = new View.OnClickListener() {
		public void onClick(View v) {
			if ( mListener != null ) {
				mListener.executeRecord();
			}
		}
	};

	private View.OnClickListener executeStopListener = new View.OnClickListener() {
		public void onClick( View v) {
			if ( mListener != null ) {
				mListener.executeStop();
			}
		}
	};
	
	private View.OnClickListener executeChangeDefinitionListener = new View.OnClickListener() {
		public void onClick(View v) {
			if ( mListener != null ) {
				mListener.executeChangeDefinition();
			}
		}
	};
	
	private View.OnClickListener executeToggleCameraListener = new View.OnClickListener() {
		public void onClick(View v) {
			if ( mListener != null ) {
				mListener.executeToggleCamera();
			}
		}
	};
	
	private View.OnClickListener executeCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			if ( mListener != null ) {
				mListener.executeCancel();
			}
		}
	};
	
	/**
	 * Returning true lets every draw pass go ahead; the listener is called on each pre-draw of the
	 * tree, not just once.
	 */
	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener  = new ViewTreeObserver.OnPreDrawListener() {
		public boolean onPreDraw() {
			if ( mListener != null ) {
				mListener.executeViewOnDraw();
			}
			return true;
		}
	};
	
	public void initializeControls() {
		btnChangeDefinition = getControl( R.id.btn_change_definition_mode, Button.class );
		btnToggleCamera = getControl( R.id.btn_change_front_back, Button.class );
		
		if ( !LectureCamApp.getContext().getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_FRONT ) ) {
			// hide switch-to-front-back button when the device has no front facing camera.
			btnToggleCamera.setVisibility(View.INVISIBLE);
		}
		
		textRecordTime = getControl( R.id.text_record_time, TextView.class );
		previewLayer = getControl( R.id.video_preview, FrameLayout.class );
		captureWholeViewLayer = getControl( R.id.capture_view_area, RelativeLayout.class );
		stateSign = getControl( R.id.state_image, ImageView.class );
		
		batteryLayout = getControl( R.id.battery_layout, LinearLayout.class);
		batteryTextView = getControl( R.id.battery_text, TextView.class);
		batteryStatusImage = getControl( R.id.battery_status_image, ImageView.class);
		
		btnChangeDefinition.setOnClickListener(executeChangeDefinitionListener);
		btnToggleCamera.setOnClickListener(executeToggleCameraListener);
		
		// The observer comes from btnToggleCamera but belongs to the whole view tree, so draw
		// passes anywhere in the tree trigger it.
		ViewTreeObserver obs = btnToggleCamera.getViewTreeObserver();
		obs.addOnPreDrawListener(mOnPreDrawListener);
		
		// Each tag holds the view's total rotation in degrees as an Integer; executeRotate unboxes
		// it, so every view passed to rotateViews needs an Integer tag first.
		btnChangeDefinition.setTag(0);
		textRecordTime.setTag(0);
		btnToggleCamera.setTag(0);
		stateSign.setTag(0);
		batteryLayout.setTag(0);
		
		setUIStateIdle();				
		
		BatteryConfig batteryConfig = ConfigurationManager.getInstance().getBatteryConfig();
		changeBatteryUI(batteryConfig.getBatteryPercent(), batteryConfig.isCharging());
		
	}

	public void enableButtons() {	}

	public void startNewPreview(Camera camera, int width, int height, CameraRemoteVideoCaptureModel.DefinitionMode mode) {
		
		// Removes the previous preview so previewLayer never holds two CameraPreview views for
		// different cameras.
		if ( mPreview != null ) {
			previewLayer.removeView(mPreview);
			mPreview = null;
		}
		mPreview = new CameraPreview(this.mContext, camera);
		previewLayer.addView(mPreview);
		
		btnChangeDefinition.setText(mode.toString());
		// Runs after addView because setPreviewSize sets layout params on the new mPreview.
		setPreviewSize(camera.getParameters(), width, height);
	}
	
	private void setPreviewSize(Camera.Parameters cameraParam, int width, int height) {
		XNSize prevSize = getPreviewSize(width, height);
		
		// The capture area gets the fitted size and is centred; the preview then fills it.
		RelativeLayout.LayoutParams wholeViewParams = new RelativeLayout.LayoutParams(prevSize.width, prevSize.height);
		wholeViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		captureWholeViewLayer.setLayoutParams(wholeViewParams);
		
		FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		mPreview.setLayoutParams(previewParams);
	}
	
	public void rotateViews(int prevOrientation, int newOrientation) {

		if(newOrientation != prevOrientation) {
			// Maps the orientation change to a rotation for the controls, e.g. 0 to 90 gives diff
			// 90 and direction -90, 270 to 0 gives -270 and also -90, and 0 to 180 gives 180; any
			// other difference also gives 180.
			int diff = newOrientation - prevOrientation;
			int direction = 0;
			
			if(diff == 90 || diff == -270)
				direction = -90;
			else if(diff == -90 || diff == 270)
				direction = 90;
			else
				direction = 180;
			
			executeRotate(direction, btnChangeDefinition);
			executeRotate(direction, textRecordTime);
			executeRotate(direction, btnToggleCamera);
			executeRotate(direction, stateSign);
			executeRotate(direction, batteryLayout);
		}
	}
	
	@SuppressLint("NewApi")
	private void executeRotate(int direction, View v) {
		// Angles add up without wrapping, e.g. two -90 turns from 0 store -180, and the animator
		// turns from the current rotation to that total.
		int rotation = (Integer)v.getTag() + direction;
		v.setTag(rotation);
		
		ObjectAnimator rotate = ObjectAnimator.ofFloat(v, "rotation", rotation);
		rotate.setDuration(500);
		rotate.start();
	}
		
	// Fits the recording aspect ratio into the device screen (record width maps to screen height)
	private XNSize getPreviewSize(int recordWidth, int recordHeight) {
		int deviceWidth = getDeviceWidth();
		int deviceHeight = getDeviceHeight();
		
		// Example: on a 1080x2340 screen, recording 1920x1080 gives wratio 2340/1920 = 1.21875 and
		// hratio 1080/1080 = 1.0, so the else branch sets height 1920*1.0 = 1920 and width 1080.
		double wratio = (double)deviceHeight / (double)recordWidth;
		double hratio = (double)deviceWidth / (double)recordHeight;
		int previewHeight;
		int previewWidth;
		
		if(wratio < hratio) {
			previewHeight = deviceHeight;
			previewWidth = (int) (recordHeight * wratio);
		} else {
			previewHeight = (int) (recordWidth * hratio);
			previewWidth = deviceWidth;
		}
		
		return new XNSize(previewWidth, previewHeight);
	}
	
	
	public Surface getSurface() {
		// Null until a preview exists, so callers must check the result.
		return mPreview != null ? mPreview.getHolder().getSurface() : null;
	}
	
	/************************************************************************
	 *                           Methods for Record UI Status                   *
	 ***********************************************************************/
	// FUNCTION: Update UI
	
	public void setUIStateRecord() {	
		// Fully opaque white shows the timer; the idle and upload states use alpha 0 to hide the
		// text without freeing its space.
		textRecordTime.setTextColor(Color.argb(255, 255, 255, 255));
		textRecordTime.setText(Util.getTimerString(0));
		// GONE hides the buttons while recording; setUIStateIdle restores them.
		btnChangeDefinition.setVisibility(View.GONE);
		btnToggleCamera.setVisibility(View.GONE);
		
		Drawable d = mContext.getResources().getDrawable(R.drawable.remote_state_rec);
		stateSign.setImageDrawable(d);
		
		startTimer();
	}
	
	public void setUIStateIdle() {
		textRecordTime.setTextColor(Color.argb(0,255,255,255));
		btnChangeDefinition.setVisibility(View.VISIBLE);
		// Repeats the front-camera check because recording set this button to GONE.
		btnToggleCamera.setVisibility(LectureCamApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ? View.VISIBLE : View.INVISIBLE);
		
		Drawable d = mContext.getResources().getDrawable(R.drawable.remote_state_ready);
		stateSign.setImageDrawable(d);
		
		stopTimer();
	}
	
	public void setUIStateReadyToUpload() {
		// Leaves button visibility unchanged, so after a recording the buttons stay hidden.
		textRecordTime.setTextColor(Color.argb(0,255,255,255));
		Drawable d = mContext.getResources().getDrawable(R.drawable.remote_state_upload);
		stateSign.setImageDrawable(d);
		
		stopTimer();
	}
	
	public void notifyRecordStartFailed() {
		showAlertDialog(Util.getLocalizedString(R.string.fail_record_start),
				Util.getLocalizedString(R.string.you_cannot_start_record),
				false, null, null);
	}
	
	// end of update UI
	
	private void startTimer() {
		mTimer = new Timer();
		// Delay 0 gives the first tick at once, then one every 1000 ms on the Timer's own thread.
		mTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);
	}
	
	private void stopTimer() {
		if(mTimer != null) {
			// cancel drops pending ticks and the null reset lets stopTimer be called again
			// harmlessly, as setUIStateIdle does during initialization.
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * A new task is made per startTimer, so the count starts again from 0 on every recording.
	 */
	private class RecordTimerTask extends TimerTask {
		
		private int sec;
		
		public RecordTimerTask() { 	
			sec = 0;
		}
		
		@Override
		public void run() {
			
			// sec is the value the UI thread will show next and is incremented there, so this
			// check runs on the timer thread and sees sec >= 1 only after the first tick has been
			// displayed (sec may pass 1 between ticks when the UI thread lags). The listener is told
			// that stopping is allowed from roughly the second tick on, not on the UI thread.
			if ( sec >= 1 && mListener != null ) {
				mListener.exectueSetRecordCanStop();
			}

			((Activity)mContext).runOnUiThread( new Runnable() {
				public void run() {
					if ( textRecordTime != null ) {
						// Post-increment shows 0 on the first tick, then 1, 2 and so on, one per
						// second.
						textRecordTime.setText(Util.getTimerString(sec++));
					}

					if (mListener != null) {
						mListener.onRecordProgress();
					}
				}
			});
		}
	}
	
	// See BaseLayout class
	
	public void showProgress(String title, String msg, int style, boolean cancelable,
			 DialogListener listener, boolean forceClose) {
		
		// Shows a new dialog if forced, or if none exists or the current one is not showing;
		// otherwise a visible dialog is left alone.
		if (forceClose || (null == mProgressDialog || !mProgressDialog.isShowing()))
			showProgressDialog(title, msg, style, cancelable, listener);
	}
	
	public void dismissProgress() {
		dismissProgressDialog();
	}
	
	public void updateProgress(int progress) {	
		// Does nothing before a progress dialog has been created.
		if (null != mProgressDialog)
	    	mProgressDialog.setProgress(progress);
	}
	
	public void showAlertDialog(String title, String msg,
			final DialogInterface.OnClickListener listener) {
		
		// Opens a non-cancelable alert with the listener as its only button handler.
		showAlertDialog(title, msg, false, listener, null);
    }
	
	public void changeBatteryUI(int percent, boolean isCharging) {
		// Only the number is shown; any percent sign or unit must come from the layout.
		batteryTextView.setText(Integer.toString(percent));	
		batteryStatusImage.setImageResource(getBatteryStatusDrawable(percent, isCharging));
	}
	
	private int getBatteryStatusDrawable(int percent, boolean isCharging) {
		// Bands: below 30 low, 30 to 59 middle, 60 to 89 high, 90 and up full, e.g. 29 gives low
		// and 90 gives full; charging picks the _c variant of each.
		int drawable = 0;

		if(isCharging) {
			if(percent < 30)
				drawable = R.drawable.battery_icon_low_c;
			else if(percent < 60)
				drawable = R.drawable.battery_icon_middle_c;
			else if(percent < 90)
				drawable = R.drawable.battery_icon_high_c;
			else
				drawable = R.drawable.battery_icon_full_c;
		}
		else {
			// Values outside 0 to 100 still resolve: negatives fall in the low band, values above
			// 100 in the full band.
			if(percent < 30)
				drawable = R.drawable.battery_icon_low;
			else if(percent < 60)
				drawable = R.drawable.battery_icon_middle;
			else if(percent < 90)
				drawable = R.drawable.battery_icon_high;
			else
				drawable = R.drawable.battery_icon_full;
		}
		
		return drawable;
	}
}
