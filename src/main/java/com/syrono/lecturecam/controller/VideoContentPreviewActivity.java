/*
 * Builds and initializes the preview layout and registers as its listener, then gives the model
 * that layout and the path from the intent. Choosing the video returns RESULT_OK with no data to
 * the caller.
 */
package com.syrono.lecturecam.controller;

import com.syrono.lecturecam.layout.BaseVideoContentPreviewLayout;
import com.syrono.lecturecam.layout.VideoContentPreviewCheckLayout;
import com.syrono.lecturecam.model.VideoContentPreviewModel;

/**
 * Plays the video at KEY_VIDEO_PATH, with a close button.
 */
public class VideoContentPreviewActivity extends BaseActivity implements BaseVideoContentPreviewLayout.Listener {

	public static final String KEY_VIDEO_PATH = "video_path";

	private VideoContentPreviewCheckLayout mLayout;
	private VideoContentPreviewModel mModel;

	@Override
	protected void initializeView() {
		mLayout = new VideoContentPreviewCheckLayout(this);
		// The constructor does not look up the controls; initialize does.
		mLayout.initialize();
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		mModel = new VideoContentPreviewModel();
		mModel.setListener(mLayout);
		mModel.initialize(getIntent().getStringExtra(KEY_VIDEO_PATH));
	}

	@Override
	public void executeUseThisVideo() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void executeFinish() {
		// No setResult here, so the caller gets the default RESULT_CANCELED.
		finish();
	}
}
