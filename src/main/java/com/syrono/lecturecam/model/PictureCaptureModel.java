/*
 * Extends the shared camera model for still photos. It picks 4:3 preview and picture sizes, checks
 * for autofocus support once the camera is prepared, and turns a capture request into focus,
 * shutter and JPEG-save steps run through Camera callbacks. capturePicture disables the buttons,
 * focuses first when the last focus did not succeed and autofocus is supported, and then takes the
 * picture. The JPEG callback writes the file, records its path, restarts the preview and
 * re-enables the buttons. mFocused links these steps: a successful focus lets the next capture
 * skip focusing, and every taken picture clears it.
 */
package com.syrono.lecturecam.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.CameraStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PictureCaptureModel extends BaseCameraModel {

    public enum ORIENTATIONS {
        Up, Right, Left, Down, UNDECIDED
    }

    public interface Listener {
        void notifyPictureCaptureResult(boolean result, int captureCnt);
        void notifyAutoFocusStarted();
        void notifyAutoFocusCompleted(boolean success);
        void setButtonsDisable();
        void setButtonsEnable();
        void rotateViews(int degree, int orientation);

        void startNewPreview(Camera camera);
    }

    public interface WorkerListener {
        void notifyPictureCaptured();
    }

    /** Attributes */
    // for camera controller
    private boolean mFocused = false;
    /**
     * Set by initializeAutofocus each time prepareCamera returns OK. While it is false,
     * capturePicture shoots without focusing and cameraAutoFocus does nothing.
     */
    private boolean mSupportedAutoFocus = false;

    /**
     * Paths of the successfully written pictures, in capture order. initialize replaces it with a
     * new empty list, and its size is the count reported to the listener.
     */
    private ArrayList<String> mCapturedPicturePaths;

    // for service communication
    private Listener mListener;
    private WorkerListener mWorkerListener;

    /**
     * Resets the capture list, sets the orientation to 0 and selects the back-facing camera id. It
     * does not open the camera itself.
     */
    public void initialize() {
        initializeCaptureDataStorage();
        mCurDeviceOrientation = 0;
        mCurCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    protected CameraStatus prepareCamera(int cameraID) {
        // Autofocus support is checked only after the base class reports OK, because the check
        // reads the opened camera's parameters.
        CameraStatus ret = super.prepareCamera(cameraID);
        if(ret == CameraStatus.OK){
            initializeAutofocus();
        }
        return ret;
    }

    public ArrayList<String> getCapturedPicturePaths() {
        return mCapturedPicturePaths;
    }

    public int getNumOfCapturedPictures() {
        // Returns 0 before initialize has created the list.
        return getCapturedPicturePaths() == null ? 0 : getCapturedPicturePaths().size();
    }

    private void initializeCaptureDataStorage() {
        mCapturedPicturePaths = new ArrayList<String>();
    }

    /**
     * Both size lists are sorted by the comparator below, so each loop sees sizes from largest to
     * smallest. The preview takes the first 4:3 size; if no size is 4:3, the preview size stays
     * unchanged. The method returns true on every path.
     */
    @Override
    protected boolean setOptimalSize() {
        Camera.Size prevSize, curSize, resSize;
        Camera.Parameters param = mCamera.getParameters();

        List<Camera.Size> availablePreviewSize = param.getSupportedPreviewSizes();
        List<Camera.Size> availablePictureSize = param.getSupportedPictureSizes();

        CameraSizeComparator cameraSizeComparator = new CameraSizeComparator();
        Collections.sort(availablePreviewSize, cameraSizeComparator);
        Collections.sort(availablePictureSize, cameraSizeComparator);

        // pick the largest 4:3 preview size
        for (Iterator<Camera.Size> i = availablePreviewSize.iterator(); i.hasNext();) {
            prevSize = i.next();
            // A size counts as 4:3 when width/height is within 0.0005 of 1.3333. For example,
            // 1600x1200 gives 1.33333, about 0.00003 away, while 1280x720 gives 1.7778 and is
            // skipped.
            double check = Math.abs((((double) prevSize.width) / prevSize.height) - 1.3333);
            if (check < 0.0005) {
                param.setPreviewSize(prevSize.width, prevSize.height);
                break;
            }
        }

        // pick the smallest 4:3 picture size at least 1280 wide, else the largest below it
        resSize = null;
        for (Iterator<Camera.Size> i = availablePictureSize.iterator(); i.hasNext();) {
            curSize = i.next();
            double check = Math.abs((((double) curSize.width) / curSize.height) - 1.3333);
            if (check < 0.0005) {
                // Example with 4:3 sizes 2048x1536, 1600x1200, 1280x960 and 1024x768: resSize is
                // overwritten down to 1280x960, then 1024x768 ends the loop without replacing it.
                // If the only sizes are 1024x768 and 640x480, the first one, 1024x768, is taken.
                if (curSize.width >= 1280) {
                    resSize = curSize;
                } else {
                    if (resSize == null) {
                        resSize = curSize;
                    }
                    break;
                }
            }
        }
        // resSize stays null when no picture size is 4:3; the camera's own picture size is kept.
        if (resSize != null) {
            param.setPictureSize(resSize.width, resSize.height);
        }
        mCamera.setParameters(param);
        return true;
    }

    @Override
    protected void startNewPreview() {
        if(mListener != null) {
            // The camera is locked to this process again before the listener starts a preview on
            // it. With no listener set, nothing happens.
            mCamera.lock();
            mListener.startNewPreview(mCamera);
        }
    }

    /**
     * Orders sizes by height, largest first, and by width, largest first, when heights are equal.
     * For example: 1600x1200, then 1280x1200, then 1280x960.
     */
    private class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lh, Camera.Size rh) {
            if(lh.height == rh.height) {
                return rh.width - lh.width;
            } else {
                return rh.height - lh.height;
            }
        }
    }

    @Override
    protected void processOrientationChange(int newOrientation) {
        // The listener is called before the base class handles the change, and gets the stored
        // orientation together with the new one.
        if(mListener != null) {
            mListener.rotateViews(mCurDeviceOrientation, newOrientation);
        }
        super.processOrientationChange(newOrientation);
    }
// -------------------------------------------------------------------------------------------
    /** for camera controller */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        // Called by the camera at the moment of capture; plays a system sound effect as audible
        // shutter feedback.
        @Override
        public void onShutter() {
            triggerShutterBeepSound();
        }
    };

    /**
     * Receives the JPEG bytes as the last callback of takePicture. The raw callback is passed as
     * null, so no raw data is delivered.
     */
    private Camera.PictureCallback mJPGPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            writePictureDatatoFile(data);
            // Clearing the flag makes the next capturePicture focus again.
            mFocused = false;
            // The camera stops its preview when it takes a picture, so the preview is restarted
            // here, before the buttons are re-enabled.
            mCamera.startPreview();

            if(mListener != null) {
                mListener.setButtonsEnable();
            }
        }
    };

    /**
     * For manual focus only: records the outcome and re-enables the buttons that cameraAutoFocus
     * disabled.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            notifyAutoFocusCompleted(success);
            if(mListener != null) {
                mListener.setButtonsEnable();
            }
        }
    };

    /**
     * Used by capturePicture. The picture is taken even when focusing failed, and the buttons stay
     * disabled until the JPEG callback re-enables them.
     */
    private Camera.AutoFocusCallback autoFocusAndTakePictureCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {

            notifyAutoFocusCompleted(success);
            takePicture();

        }
    };

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public void setWorkerListener(WorkerListener workerListener) {
        mWorkerListener = workerListener;
    }

    /** private */
    private void triggerShutterBeepSound() {
        // Play Shutter Sound
        AudioManager mgr = (AudioManager) LectureCamApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        mgr.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
    }

    /**
     * The target path is read from PathConfig on every capture. The path is recorded only after
     * the bytes are written and the stream is closed. Any exception while creating or writing the
     * file is reported as a failed capture, and the count stays unchanged.
     */
    private void writePictureDatatoFile(byte[] data) {
        String filePath;

        PathConfig pathConfig = ConfigurationManager.getInstance().getPathConfig();
        filePath = pathConfig.getImageCaptureFilePath();

        File pictureFile = new File(filePath);

        if(pictureFile == null) {
            notifyPictureCaptureResult(false);
            return;
        }

        try {
            // The app folder does not exist yet before the first capture on a fresh install.
            pictureFile.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(pictureFile);
            BufferedOutputStream bfo = new BufferedOutputStream(fos);
            bfo.write(data);
            bfo.flush(); // 데이터 출력
            bfo.close(); // 스트림 제거

            mCapturedPicturePaths.add(filePath);
            notifyPictureCaptureResult(true);

        } catch (Exception e) {
            notifyPictureCaptureResult(false);
        }
    }

    /**
     * Reports the count after any add, so the third successful capture reports 3. The worker
     * listener is told on both success and failure.
     */
    private void notifyPictureCaptureResult(boolean result) {
        if(mListener != null) {
            mListener.notifyPictureCaptureResult(result, mCapturedPicturePaths.size());
        }

        if(mWorkerListener != null) {
            mWorkerListener.notifyPictureCaptured();
        }
    }

    /** public */
    public void capturePicture() {
        if(mListener != null) { mListener.setButtonsDisable(); }
        // Focusing is skipped when the last focus succeeded or when the device cannot autofocus.
        if (!mFocused && mSupportedAutoFocus) {
            startAutoFocus(autoFocusAndTakePictureCallback);

        } else {
            takePicture();
        }
    }

    public void takePicture() {
        // Does nothing until the base class has opened a camera. After that, the shutter and JPEG
        // callbacks above take over.
        if (mCamera != null) {
            mCamera.takePicture(mShutterCallback, null, mJPGPictureCallback);
        }
    }

    /**
     * Manual focus. Without autofocus support, the buttons stay enabled and no callback follows.
     */
    public void cameraAutoFocus() {
        if (mSupportedAutoFocus) {
            if(mListener != null) { mListener.setButtonsDisable(); }
            startAutoFocus(autoFocusCallback);
        }
    }

    private void startAutoFocus(Camera.AutoFocusCallback callback) {
        if(mListener != null) { mListener.notifyAutoFocusStarted(); }

        Camera.Parameters params = mCamera.getParameters();
        // The focus mode is changed and written back only when it does not already contain the
        // auto mode, which avoids an extra setParameters call.
        if (!(params.getFocusMode()).contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(params);
        }

        mCamera.autoFocus(callback);
    }

    private void notifyAutoFocusCompleted(boolean success) {

        // A failed focus leaves the flag false, so the next capture focuses again.
        mFocused = success;

        if(mListener != null) {
            mListener.notifyAutoFocusCompleted(success);
        }
    }

    private void initializeAutofocus() {
        Context context = LectureCamApp.getContext();
        PackageManager pm = context.getPackageManager();
        Camera.Parameters params = mCamera.getParameters();
        // Support needs both camera features on the device and the auto mode among the current
        // camera's focus modes. If any of these is missing, captures shoot without focusing.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mSupportedAutoFocus = true;
        } else {
            mSupportedAutoFocus = false;
        }
    }
}
