/*
 * Provides the camera lifecycle shared by capture screens: open a camera by ID, check for a
 * supported size, rotate output to match the device, start a preview, and release the camera.
 * Subclasses supply the size check and the preview start; here these do nothing and report
 * failure. Device tilt enters through degreeChanged and is snapped to the nearest quarter turn.
 * The result is stored in mCurDeviceOrientation, which every reopen applies again.
 */
package com.syrono.lecturecam.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.data.CameraStatus;

public class BaseCameraModel {
	
	protected static final String SP_NAME = "camera_setting_shared_preference";

	protected Camera mCamera;
	/**
	 * Holds a facing constant (back or front), which is also passed to Camera.open as the camera
	 * ID.
	 */
	protected int mCurCameraID;
	protected int mCurDeviceOrientation;
	
	public CameraStatus initializeCamera() {
		CameraStatus ret = prepareCamera(mCurCameraID);
		if(ret == CameraStatus.OK) {
			setCameraOrientation(mCurDeviceOrientation);
			startNewPreview();
		}
		return ret;
	}
	public void releaseCamera() {
	    if (mCamera != null){
	        mCamera.stopPreview();
	        mCamera.setPreviewCallback(null);
	        mCamera.release();        
	        mCamera = null;
	    }
	}
	
	/**
	 * Toggle rear-front camera
	 * @return NOT_AVAILABLE if the other camera doesn't exist, otherwise the result of preparing it
	 */
	public CameraStatus toggleCamera() {
		if(!toggleOrientationIfPossible()) 
			return CameraStatus.NOT_AVAILABLE;
		
		// The old camera must be released before another can be opened.
		releaseCamera();
		CameraStatus ret = prepareCamera(mCurCameraID);
		if(ret == CameraStatus.OK) {
			setCameraOrientation(mCurDeviceOrientation);
			startNewPreview();
		}
			
		return ret;
	}
	
	public void degreeChanged(int degree) {
        degree = adjustDegree(degree);
        int orientation = getOrientation(degree);
        if (mCurDeviceOrientation != orientation) {
        	processOrientationChange(orientation);
        }
	}
	
	/**
	 * For the two listed models the reading is turned back a quarter turn, e.g. 90 becomes 0 and 0
	 * becomes 270.
	 */
	private int adjustDegree(int orientation) {
        String model = Build.MODEL; 
        if (model.equalsIgnoreCase("EK-GC200") || model.equalsIgnoreCase("LG-V700n")) {
        	orientation = (orientation + 270) % 360;
        }
        return orientation;
    }
	
	private int getOrientation(int deg) {
        // Rounds to the nearest multiple of 90 and wraps 360 to 0: 44 gives 0, 46 gives 90, 350
        // gives 0.
        return (((deg + 90 / 2) / 90) * 90 % 360);
	}
	
	protected void processOrientationChange(int orientation) {
		mCurDeviceOrientation = orientation;
		setCameraOrientation(orientation);
	}
	protected void setCameraOrientation(int deviceOrientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurCameraID, info);
		
		int rotation;
		// Front sensors are mirrored, so the device angle is subtracted: a front sensor at 270
		// with the device at 90 gives 180, and a back sensor at 90 with the device at 90 also
		// gives 180.
		if (mCurCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation = (info.orientation - deviceOrientation + 360) % 360;
		} else {
			rotation = (info.orientation + deviceOrientation + 360) % 360;
		}
		if(mCamera != null) {
			Camera.Parameters param = mCamera.getParameters();
			param.setRotation(rotation);
			mCamera.setParameters(param);
		}	
	}
	
	protected CameraStatus prepareCamera(int cameraID) {
		mCamera = getCameraInstance(cameraID);
		CameraStatus ret;
		if (mCamera == null) {
			ret = CameraStatus.NOT_AVAILABLE;
		} else {
			// A failed size check leaves mCamera open, so callers still need releaseCamera.
			if(!setOptimalSize())
				ret = CameraStatus.RESOULUTION_NOT_EXISTS;
			else {
				// The preview is always shown turned 90 degrees; captured output is rotated
				// separately through setRotation.
				mCamera.setDisplayOrientation(90);
				ret = CameraStatus.OK;				
			}
		}
		return ret;
	}

	protected void startNewPreview() {
	}

	protected boolean setOptimalSize() {
		// Reports no usable size, so without an override prepareCamera returns
		// RESOULUTION_NOT_EXISTS whenever the camera opens.
		return false;
	}
	
	private boolean toggleOrientationIfPossible() {
		int modTargetCamera;
		if(mCurCameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
			modTargetCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			modTargetCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		
		if(!checkCameraHardware(LectureCamApp.getContext(), modTargetCamera)) {
			return false;
		}
		
		mCurCameraID = modTargetCamera;
		
		return true;
	}

	private boolean checkCameraHardware(Context context, int camID){
		PackageManager pm = context.getPackageManager();
		if(camID == Camera.CameraInfo.CAMERA_FACING_BACK) {
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
				return true;
			}
		} else {
			if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				return true;
			}
		}
		
	    return false;
	}
	
	/**
	 * A safe way to get an instance of the Camera object. 
	 * @return return Camera instance if there exists hardware camera 
	 */
	private Camera getCameraInstance(int cameraID) {
	    Camera c = null;
	    try {
	        c = Camera.open(cameraID); // attempt to get a Camera instance
	    }
	    catch (Exception e){
	    	Log.i("commons Capture", e.getMessage());
	    }
	    
	    return c; // returns null if camera is unavailable
	}
}
