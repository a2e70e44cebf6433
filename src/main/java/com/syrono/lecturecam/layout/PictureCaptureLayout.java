/*
 * Still-picture camera screen. It hosts a live CameraPreview sized to the camera's aspect ratio,
 * turns button presses and preview taps into Listener calls, and receives model callbacks for
 * capture results, autofocus progress and device rotation. The constructor inflates the layout and
 * wires the controls. startNewPreview must then be given an open camera before any preview exists,
 * and it can be called again, for example after switching cameras, to replace the old preview.
 * Rotation does not change the layout; it animates each button's angle, which is accumulated in
 * the button's tag.
 */
package com.syrono.lecturecam.layout;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.XNSize;
import com.syrono.lecturecam.model.PictureCaptureModel;
import com.syrono.lecturecam.util.Util;
import com.syrono.lecturecam.widget.CameraPreview;
import com.syrono.lecturecam.widget.FocusIndicatorView;

public class PictureCaptureLayout extends BaseLayout implements PictureCaptureModel.Listener{
    private FrameLayout previewLayer;
    private FrameLayout pictureCaptureLayer;
    private CameraPreview mPreview;
    private Listener mListener;
    private Button btnCapture;
    private Button btnToggleCamera;
    private Button btnCancel;
    private FrameLayout btnDone;
    private TextView btnDoneText;
    private View doneBtnCloak;
    private FocusIndicatorView mFocusIndicator;

    /**
     * The button listeners only forward to the Listener, so with no listener set a press does
     * nothing.
     */
    private View.OnClickListener executeCapturePictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PictureCaptureLayout.this.mListener != null) {
                PictureCaptureLayout.this.mListener.executeCapturePicture();
            }
        }
    };

    private View.OnClickListener executeToggleCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PictureCaptureLayout.this.mListener != null) {
                PictureCaptureLayout.this.mListener.executeToggleCamera();
            }
        }
    };
    
    private View.OnClickListener executeDoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PictureCaptureLayout.this.mListener != null) {
                PictureCaptureLayout.this.mListener.executeDone();
            }
        }
    };

    private View.OnClickListener executeCancelListener = new View.OnClickListener() {
        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            if (PictureCaptureLayout.this.mListener != null) {
                PictureCaptureLayout.this.mListener.executeCancel();
            }
        }
    };
    
    /**
     * Only ACTION_DOWN requests autofocus. Returning true for every event consumes the whole
     * gesture, so the preview gets no other touch handling.
     */
    private View.OnTouchListener cameraPreviewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	if(event.getAction() == MotionEvent.ACTION_DOWN){
        		if (PictureCaptureLayout.this.mListener != null) {
        			PictureCaptureLayout.this.mListener.executeAutoFocus();
        		}
        	}
            return true;
        }
    };
    
    /**
     * BaseLayout inflates the picture_capture layout, and the controls are wired right away.
     */
    public PictureCaptureLayout(Context context) {
        super(context, R.layout.picture_capture);
        initializeControls();
    }
    
    public interface Listener {
        void executeCapturePicture();
        void executeToggleCamera();
        void executeDone();
        void executeCancel();
		void executeViewOnDraw();
		void executeAutoFocus();
    }

    public void initializeControls() {
        btnToggleCamera = getControl(R.id.btn_toggle_camera, Button.class);
        btnCapture = getControl(R.id.btn_capture, Button.class);
        btnCancel = getControl(R.id.btn_cancel, Button.class);
        btnDone = getControl(R.id.btn_done, FrameLayout.class);
        btnDoneText = getControl(R.id.btn_done_text, TextView.class);
        previewLayer = getControl(R.id.camera_preview, FrameLayout.class);
        pictureCaptureLayer = getControl(R.id.capturePictureLayer, FrameLayout.class);
        doneBtnCloak = getControl(R.id.done_btn_cloak, View.class);
        mFocusIndicator = getControl(R.id.focusIndicator, FocusIndicatorView.class);
        
        btnCapture.setOnClickListener(executeCapturePictureListener);
        btnToggleCamera.setOnClickListener(executeToggleCameraListener);
        btnDone.setOnClickListener(executeDoneListener);
        btnCancel.setOnClickListener(executeCancelListener);

        // hide the camera toggle when the device has no front camera
        if (!LectureCamApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            btnToggleCamera.setVisibility(View.INVISIBLE);
        }

        // The pre-draw listener is never removed, so executeViewOnDraw runs before every draw pass
        // of the view tree, not just the first. Returning true lets each draw go ahead.
        ViewTreeObserver obs = btnCapture.getViewTreeObserver();
        obs.addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(mListener != null){
                	mListener.executeViewOnDraw();
                }
                return true;
            }
        });

        // Each rotatable button starts with an Integer tag of 0. executeRotate casts the tag to
        // Integer and adds to it, so these tags must be in place before any rotation.
        btnCapture.setTag(0);
        btnToggleCamera.setTag(0);
        btnDone.setTag(0);
        btnCancel.setTag(0);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Any earlier preview is removed first, so previewLayer only ever holds one CameraPreview. The
     * new one must exist before setPreviewSize, which sets its layout params.
     */
    @Override
    public void startNewPreview(Camera camera) {
        if(mPreview != null){
        	previewLayer.removeView(mPreview);
	        mPreview = null;
        }
        mPreview = new CameraPreview(mContext, camera);
        previewLayer.addView(mPreview);
        
        mPreview.setOnTouchListener(cameraPreviewTouchListener);
        
        // Sizing uses the preview size currently set in the camera's parameters.
        setPreviewSize(camera.getParameters());
    }

    /**
     * The capture layer gets the fitted size and sits above the control bar, while the preview
     * fills that layer.
     */
    private void setPreviewSize(Camera.Parameters cameraParam){
    	Camera.Size size = cameraParam.getPreviewSize();
        XNSize prevSize = getPreviewSize(size.width, size.height);

        RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(prevSize.width, prevSize.height);
        layerParams.addRule(RelativeLayout.ABOVE, R.id.cameraControlLayer);

        layerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.cameraControlLayer);
        
        pictureCaptureLayer.setLayoutParams(layerParams);

        FrameLayout.LayoutParams previewParams;
        
        previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        mPreview.setLayoutParams(previewParams);
    }
    
    /**
     * The camera size is landscape, so its width is matched against the available height and its
     * height against the device width. Example: a 1080x1720 usable area and a 1920x1080 preview
     * give wratio 1720/1920 ≈ 0.896 and hratio 1080/1080 = 1.0; the smaller one wins, so the
     * result is 967 wide by 1720 high.
     */
    private XNSize getPreviewSize(int recordWidth, int recordHeight){
        // fit the rotated camera size into the area above the bottom bar, keeping its aspect ratio
        int deviceWidth = getDeviceWidth();
        int deviceHeight = getDeviceHeight() - Util.getDimen(R.dimen.picture_camera_bottom_bar_height, false);
        
        double wratio = (double) deviceHeight / (double) recordWidth;
        double hratio = (double) deviceWidth / (double) recordHeight;

        int previewHeight;
        int previewWidth;
        // Using the smaller scale factor keeps the whole preview inside the area; the other
        // dimension shrinks to keep the aspect ratio.
        if(wratio < hratio){
            previewHeight = deviceHeight;
            previewWidth = (int) (recordHeight * wratio);
        }else{
            previewHeight = (int) (recordWidth * hratio);
            previewWidth = deviceWidth;
        }
        
        return new XNSize(previewWidth, previewHeight);
    }

    @Override
    public void notifyPictureCaptureResult(boolean result, int numberOfPictures) {
        if (result) {
            btnDoneText.setText(String.format(Util.getLocalizedString(R.string.done_with_number), numberOfPictures));
            // The cloak over the done button is hidden once at least one picture exists, and
            // nothing here shows it again.
            if(numberOfPictures > 0){
                doneBtnCloak.setVisibility(View.INVISIBLE);
            }
        } else {
            showAlertDialog(Util.getLocalizedString(R.string.alert_title_fail_capture),
                    Util.getLocalizedString(R.string.alert_msg_fail_capture), false , null, null);
        }
    }

    @Override
    public void rotateViews(int prevOrientation, int newOrientation) {
        if (newOrientation != prevOrientation) {
            int diffAngle = newOrientation - prevOrientation;
            int targetAngle;
            if (diffAngle == 90 || diffAngle == -270) {
                targetAngle = -90;
            } else if (diffAngle == -90 || diffAngle == 270){
                    targetAngle = 90;
            } else{
                targetAngle = 180;
            }

            executeRotate(targetAngle, btnCapture);
            executeRotate(targetAngle, btnDone);
            executeRotate(targetAngle, btnCancel);
            executeRotate(targetAngle, btnToggleCamera);
        }
    }

    @Override
    public void setButtonsDisable(){
        btnCapture.setEnabled(false);
        btnDone.setEnabled(false);
        btnCancel.setEnabled(false);
        btnToggleCamera.setEnabled(false);
    }

    @Override
    public void setButtonsEnable(){
        btnCapture.setEnabled(true);
        btnDone.setEnabled(true);
        btnCancel.setEnabled(true);
        btnToggleCamera.setEnabled(true);
    }
    
    @SuppressLint("NewApi")
	private void executeRotate(int targetAngle, View btn){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	int setAngle = (Integer) btn.getTag() + targetAngle;
        	btn.setTag(setAngle);
            // The rotation property is animated to an absolute angle, so the view really ends in
            // its new orientation.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(btn, "rotation", setAngle);
            rotate.setDuration(500);
            rotate.start();
        }
        else{
        	int oldAngle = (Integer) btn.getTag();
        	int curAngle = oldAngle + targetAngle;
        	btn.setTag(curAngle);
            // Older platforms use a view animation around the button's centre, starting from the
            // previous angle. It moves only the drawing and not the view's own state.
            Animation rotate = new RotateAnimation(oldAngle, curAngle, btn.getWidth()/2, btn.getHeight()/2);
            
            Log.d("View Rotaion", String.format("from : %d to : %d,  centerX : %d, centerY : %d", oldAngle, curAngle, btn.getWidth()/2, btn.getHeight()/2));
            // Without fill-after, the drawing would snap back to the old angle when the animation
            // ends.
            rotate.setFillAfter(true);
            rotate.setDuration(500);
            btn.startAnimation(rotate);
        }
    }

	@Override
	public void notifyAutoFocusCompleted(boolean autoFocusSuccess) {
		if(autoFocusSuccess == true)
			mFocusIndicator.showSuccess();
		else
			mFocusIndicator.showFail();
	}
	
	@Override
	public void notifyAutoFocusStarted(){
		mFocusIndicator.showStart();
	}
}
