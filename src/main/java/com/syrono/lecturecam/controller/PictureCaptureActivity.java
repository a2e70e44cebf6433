/*
 * Takes pictures for a new doc content. The layout reports button presses and draws, and the model
 * owns the camera and the captured files. The camera is opened on every resume and released on
 * pause. The orientation listener, which feeds device angles to the model, starts only after the
 * first draw. Done passes the captured paths to MetaDataContentActivity, and a done result from it
 * closes this screen.
 */
package com.syrono.lecturecam.controller;

import android.content.Intent;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.CameraStatus;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.layout.PictureCaptureLayout;
import com.syrono.lecturecam.model.PictureCaptureModel;
import com.syrono.lecturecam.util.Util;

/**
 * Takes pictures for a new doc content; Done hands the captured paths to the metadata screen.
 */
public class PictureCaptureActivity extends BaseActivity implements
		PictureCaptureLayout.Listener, PictureCaptureModel.WorkerListener {

	/**
	 * Identifies the metadata screen's result in onActivityResult.
	 */
	public static final int REQ_PICTURE_CONFIRM = 30;

	private PictureCaptureModel mModel;
	private PictureCaptureLayout mLayout;
	private OrientationEventListener mOrientationListener;

	/**
	 * Set at the first draw. Until then onResume leaves the orientation listener to
	 * executeViewOnDraw.
	 */
	private boolean mViewHaveLoaded;

	@Override
	protected void initializeView() {
		mLayout = new PictureCaptureLayout(this);
		setContentView(mLayout.getView());
		mLayout.setListener(this);
	}

	@Override
	protected void initializeModel() {
		mModel = new PictureCaptureModel();
		mModel.setListener(mLayout);
		mModel.setWorkerListener(this);
		mModel.initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause releases the camera, so it is opened again on every resume.
		if (mModel.initializeCamera() == CameraStatus.OK) {
			// Before the first draw, executeViewOnDraw starts the orientation listener.
			if (mViewHaveLoaded)
				enableOrientationListener();
		} else {
			Toast.makeText(getApplicationContext(), Util.getLocalizedString(R.string.toast_unable_prepare_camera), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mModel.releaseCamera();
		// The listener is null if pause comes before the first draw.
		if (mOrientationListener != null)
			mOrientationListener.disable();
	}

	private void enableOrientationListener() {
		// Made once and then only re-enabled on later resumes.
		if (mOrientationListener == null) {
			mOrientationListener = new OrientationEventListener(this) {
				public void onOrientationChanged(int degree) {
					// ORIENTATION_UNKNOWN, for example with the device lying flat, would give the
					// model no usable angle.
					if (degree != ORIENTATION_UNKNOWN) {
						mModel.degreeChanged(degree);
					}
				}
			};
		}
		mOrientationListener.enable();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only a saved, uploaded or deleted content ends capture; backing out of the metadata
		// screen returns here.
		if (reqCode == REQ_PICTURE_CONFIRM && resultCode == RESULT_OK
				&& data.getBooleanExtra("key_done", false)) {
			finish();
		}
	}

	// Implement Listener
	@Override
	public void executeCapturePicture() {
		mModel.capturePicture();
	}

	@Override
	public void executeToggleCamera() {
		mModel.toggleCamera();
	}

	@Override
	public void executeDone() {
		// With no pictures yet, Done does nothing.
		if (mModel.getNumOfCapturedPictures() > 0) {
			Intent intent = new Intent(this, MetaDataContentActivity.class);
			intent.putExtra("mode", MetaDataContentActivity.Mode.NEW);
			intent.putExtra("content_type", ContentType.doc);
			intent.putStringArrayListExtra(MetaDataContentActivity.KEY_IMAGE_PATHS, mModel.getCapturedPicturePaths());
			startActivityForResult(intent, REQ_PICTURE_CONFIRM);
		}
	}

	@Override
	public void executeCancel() {
		finish();
	}

	@Override
	public void executeViewOnDraw() {
		if (!mViewHaveLoaded) {
			enableOrientationListener();
			mViewHaveLoaded = true;
		}
	}

	@Override
	public void executeAutoFocus() {
		mModel.cameraAutoFocus();
	}

	// Implement WorkerListener
	@Override
	public void notifyPictureCaptured() {
		// The layout already shows the result and the count.
	}
}
