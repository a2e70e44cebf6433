package com.syrono.lecturecam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview. The preview starts when the surface is created and restarts when it
 * changes; preview sizes are left to the models. The same surface is handed to
 * MediaRecorder.setPreviewDisplay while recording.
 */
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        // Nothing starts the preview until the surface exists and surfaceCreated runs.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // No surface to draw on yet; a later callback starts the preview.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The running preview is stopped before it is pointed at the changed surface.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // not previewing, or the MediaRecorder owns the camera
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The models stop and release the camera themselves.
    }

    /**
     * A camera that is unlocked for the MediaRecorder or already released throws here; the
     * preview is then left as it is.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            // The display is set on every start, since the surface may have been recreated.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            // IOException from the surface, RuntimeException from a camera in use or released
        }
    }
}
