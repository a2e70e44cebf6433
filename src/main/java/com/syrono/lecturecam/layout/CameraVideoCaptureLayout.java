/*
 * Runs the video capture screen. It hosts the camera preview, sizes the capture area to fit the
 * device, and forwards button taps and pre-draw passes to a Listener. As a
 * CameraVideoCaptureModel.Listener, it is driven by the model through startNewPreview,
 * rotateViews, setUIStateRecord, setUIStateIdle and getSurface. Entering the record state starts a
 * one-second timer that updates the elapsed-time text and tells the Listener when stopping is
 * allowed; returning to idle cancels it. Controls turn with an animation, by a cumulative angle
 * kept in each view's tag, whenever the device rotation changes.
 */
package com.syrono.lecturecam.layout;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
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
import com.syrono.lecturecam.model.CameraVideoCaptureModel;
import com.syrono.lecturecam.util.Util;
import com.syrono.lecturecam.widget.CameraPreview;

import java.util.Timer;
import java.util.TimerTask;

public class CameraVideoCaptureLayout extends BaseLayout implements CameraVideoCaptureModel.Listener {
	/**
	 * Callbacks to the screen's owner. exectueSetRecordCanStop is called from the Timer's
	 * background thread, onRecordProgress from the UI thread on each tick, and executeViewOnDraw
	 * before each draw pass.
	 */
	public interface Listener {
		public void exectueSetRecordCanStop();
		public void executeViewOnDraw();
		public void onRecordProgress();
		public void executeRecord();
		public void executeStop();
		public void executeCancel();
		public void executeToggleCamera();
		public void executeChangeDefinition();
	}
	
	private Listener mListener;
	public void setListener(Listener listener) { mListener = listener; }
	
	private Button btnCancel;
	private Button btnChangeDefinition;
	private Button btnToggleCamera;
	private LinearLayout batteryLayout;
	private TextView batteryTextView;
	private ImageView batteryStatusImage;
	private Button btnRecord;
	private Button btnStop;
	private TextView textRecordTime;
	/**
	 * Non-null only between startTimer and stopTimer, that is, while the record state is shown.
	 */
	private Timer mTimer;
	private CameraPreview mPreview;
	private FrameLayout previewLayer;
	private RelativeLayout captureWholeViewLayer;

	private View.OnClickListener executeRecordListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.executeRecord();
			}
		}
	}; 
	
	/**
	 * Both buttons are disabled before the Listener is told, so repeated taps cannot issue another
	 * stop until enableButtons turns them back on.
	 */
	private View.OnClickListener executeStopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			btnRecord.setEnabled(false);
			btnStop.setEnabled(false);
			if(mListener != null) {
				mListener.executeStop();
			}
		}
	};
	
	private View.OnClickListener executeChangeDefinitionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.executeChangeDefinition();
			}
		}	
	};
	
	private View.OnClickListener executeToggleCameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.executeToggleCamera();
		}
	}
};

private View.OnClickListener executeCancelListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		if(mListener != null) {
			mListener.executeCancel();
		}
	}
};

/**
 * Returning true lets the pending frame draw; false would cancel it. It fires on every pre-draw
 * pass of the tree that btnRecord belongs to, not just once.
 */
private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
    @Override
    public boolean onPreDraw() {
    	if(mListener != null) {
    		mListener.executeViewOnDraw();
    	}
        return true;
    }
};
	
	public CameraVideoCaptureLayout(Context context) {
		super(context, R.layout.camera_video_capture);
		initializeControls();
	}
	
	public void initializeControls() {
		btnCancel  = getControl(R.id.btn_video_cancel, Button.class);
		btnChangeDefinition = getControl(R.id.btn_change_definition_mode, Button.class);
		btnToggleCamera = getControl(R.id.btn_change_front_back, Button.class);
		// INVISIBLE rather than GONE keeps the button's space, so the surrounding controls do not
		// shift on devices without a front camera.
		if(!LectureCamApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {			
			btnToggleCamera.setVisibility(View.INVISIBLE);
		}
		batteryLayout = getControl(R.id.battery_layout, LinearLayout.class);
		batteryTextView = getControl(R.id.battery_text, TextView.class);
		batteryStatusImage = getControl(R.id.battery_status_image, ImageView.class);
		btnRecord = getControl(R.id.btn_video_record, Button.class);//RECORD
		btnStop = getControl(R.id.btn_video_stop, Button.class);//STOP
		textRecordTime = getControl(R.id.text_record_time, TextView.class);
		previewLayer = getControl(R.id.video_preview, FrameLayout.class);
		captureWholeViewLayer = getControl(R.id.capture_view_area, RelativeLayout.class);
		
		btnRecord.setOnClickListener(executeRecordListener);
		btnToggleCamera.setOnClickListener(executeToggleCameraListener);
		btnStop.setOnClickListener(executeStopListener);
		btnChangeDefinition.setOnClickListener(executeChangeDefinitionListener);
		btnCancel.setOnClickListener(executeCancelListener);

		ViewTreeObserver obs = btnRecord.getViewTreeObserver();
		obs.addOnPreDrawListener(mOnPreDrawListener);

		// Each tag holds the view's cumulative rotation in degrees as an Integer. executeRotate
		// unboxes it, so these must be set before the first rotateViews call.
		btnRecord.setTag(0);
		btnChangeDefinition.setTag(0);
		btnCancel.setTag(0);
		textRecordTime.setTag(0);
		btnToggleCamera.setTag(0);
		batteryLayout.setTag(0);
		
		// Start in the idle state and show the last stored battery reading until a fresh one is
		// pushed through changeBatteryUI.
		setUIStateIdle();
		BatteryConfig batteryConfig = ConfigurationManager.getInstance().getBatteryConfig();
		changeBatteryUI(batteryConfig.getBatteryPercent(), batteryConfig.isCharging());
	}
	
	/**
	 * Counterpart of executeStopListener, which disables these two buttons.
	 */
	public void enableButtons() {
		btnRecord.setEnabled(true);
		btnStop.setEnabled(true);
	}
	
	@Override
	public void startNewPreview(Camera camera, int width, int height, CameraVideoCaptureModel.DefinitionMode mode) {
		if(mPreview != null) {
			previewLayer.removeView(mPreview);
			mPreview = null;
		}
		mPreview = new CameraPreview(mContext, camera); 
		previewLayer.addView(mPreview);
		btnChangeDefinition.setText(mode.toString());
		setPreviewSize(camera.getParameters(), width, height);
	}
	
	private void setPreviewSize(Camera.Parameters cameraParam, int width, int height) {
		XNSize prevSize = getPreviewSize(width, height);
		// The capture area gets the fitted size from getPreviewSize and is centred; the preview
		// then fills that area.
		RelativeLayout.LayoutParams wholeViewParams = new RelativeLayout.LayoutParams(prevSize.width, prevSize.height);
		wholeViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		captureWholeViewLayer.setLayoutParams(wholeViewParams);
		
		FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		mPreview.setLayoutParams(previewParams);
	}
	
	/**
	 * Record width is matched to screen height and record height to screen width, and the smaller
	 * scale wins so both fit. Example: a 1080x2340 device recording 1920x1080 gives wratio
	 * 2340/1920=1.22 and hratio 1080/1080=1.0, so the result is 1080 wide by 1920 tall.
	 */
	private XNSize getPreviewSize(int recordWidth, int recordHeight) {
		int dWidth = getDeviceWidth();
		int dHeight = getDeviceHeight();
		int prevHeight;
		int prevWidth;
		double wratio = dHeight / (double)recordWidth;
		double hratio = dWidth / (double)recordHeight;
		if(wratio < hratio) {
			prevHeight = dHeight;
			prevWidth = (int)(recordHeight * wratio);
		} else {
			prevHeight = (int)(recordWidth * hratio);
			prevWidth = dWidth;
		}
		return new XNSize(prevWidth, prevHeight);
	}
	
	@Override
	public void rotateViews(int prevRotation, int newRotation) {
		if(newRotation != prevRotation) {
			int d = newRotation - prevRotation;
			int dir;
			if(d == 90 || d == -270) dir = -90;
			else if(d == -90 || d == 270) dir = 90;
			else dir = 180;
			
			executeRotate(dir, btnRecord);
			executeRotate(dir, btnCancel);
			executeRotate(dir, btnChangeDefinition);
			executeRotate(dir, textRecordTime);
			executeRotate(dir, btnToggleCamera);
			executeRotate(dir, batteryLayout);
		}
	}
	
	@SuppressLint("NewApi")
	private void executeRotate(int dir, View v) {
		int preTag = (Integer) v.getTag();
		int rotateTag = preTag + dir;
		v.setTag(rotateTag);
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", rotateTag);
		anim.setDuration(500);
		anim.start();
	}

	@Override
	public Surface getSurface() {
		return mPreview != null ? mPreview.getHolder().getSurface() : null;
	}

	@Override
	public void setUIStateRecord() {
		btnRecord.setVisibility(View.INVISIBLE);
		textRecordTime.setTextColor(Color.argb(255, 255, 255, 255));
		textRecordTime.setText(Util.getTimerString(0));
		btnChangeDefinition.setVisibility(View.GONE);
		btnToggleCamera.setVisibility(View.GONE);
		
		startTimer();
	}

	@Override
	public void setUIStateIdle() {
		btnRecord.setVisibility(View.VISIBLE);
		textRecordTime.setTextColor(Color.argb(0, 255, 255, 255));
		btnChangeDefinition.setVisibility(View.VISIBLE);
		btnToggleCamera.setVisibility(LectureCamApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ? View.VISIBLE : View.INVISIBLE);
		
		stopTimer();
	}

	@Override
	public void notifyRecordStartFailed() {
		showAlertDialog(
				Util.getLocalizedString(R.string.fail_record_start),
				Util.getLocalizedString(R.string.you_cannot_start_record),
				false,
				null,
				null
		);
	}
	
	/**
	 * No initial delay, so the first tick shows zero at once and later ticks follow every 1000 ms.
	 */
	private void startTimer() {
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);
	}
	
	private void stopTimer() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * run executes on the Timer's own thread. sec is read there but only incremented on the UI
	 * thread after it is displayed, so the text shows 0, 1, 2 and so on.
	 */
	private class RecordTimerTask extends TimerTask {
		int sec;
		
		public RecordTimerTask() {
			sec = 0;
		}

		@Override
		public void run() {
			// Stopping is allowed once sec has reached 1, roughly one second into recording; sec may
			// pass 1 between ticks when the UI thread lags.
			if(sec >= 1) {
				if(mListener != null) {
					mListener.exectueSetRecordCanStop();
				}
			}
			
			((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(textRecordTime != null) {
					textRecordTime.setText(Util.getTimerString(sec++));
				}
				if(mListener != null) {
				    mListener.onRecordProgress();
				}
			}
			});
		}
	};
	
	public void changeBatteryUI(int batteryPercent, boolean isCharging) {
		batteryTextView.setText(Integer.toString(batteryPercent));
		batteryStatusImage.setImageResource(this.getBatteryStatusDrawable(batteryPercent, isCharging));
	}
	
	/**
	 * Bands: below 30 is low, 30–59 middle, 60–89 high, and 90 or more full, each with a charging
	 * variant. For example, 45 while charging gives battery_icon_middle_c; values below 0 fall
	 * into low.
	 */
	private int getBatteryStatusDrawable(int batteryPercent, boolean isCharging) {
		int drawable;
		if(isCharging) {
			if(batteryPercent < 30) {
				drawable = R.drawable.battery_icon_low_c;
			} else if(batteryPercent < 60) {
				drawable = R.drawable.battery_icon_middle_c;
			} else if(batteryPercent < 90) {
				drawable = R.drawable.battery_icon_high_c;
			} else {
				drawable = R.drawable.battery_icon_full_c;
			}
		} else {
			if(batteryPercent < 30) {
				drawable = R.drawable.battery_icon_low;
			} else if(batteryPercent < 60) {
				drawable = R.drawable.battery_icon_middle;
			} else if(batteryPercent < 90) {
				drawable = R.drawable.battery_icon_high;
			} else {
				drawable = R.drawable.battery_icon_full;
			}
		}
		
		return drawable;
	}
}
