/*
 * Serves as the base video preview screen. Subclasses pass a layout that holds video_preview_view,
 * and initialize finds that view. When the model supplies a path through setVideo, the view gets a
 * media controller and starts playing at once.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.VideoContentPreviewModel;

public class BaseVideoContentPreviewLayout extends BaseLayout implements VideoContentPreviewModel.Listener {
	
	// listener
	public interface Listener {
		abstract void executeUseThisVideo();
		abstract void executeFinish();
	}
	/**
	 * Shared with subclasses, which fire executeUseThisVideo or executeFinish.
	 */
	protected Listener mListener;
	// Controls
	protected VideoView mVideoView;

	public BaseVideoContentPreviewLayout(Context contextm, int resid) {
		super(contextm, resid);
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	/**
	 * Must run before setVideo, which uses the video view this lookup sets.
	 */
	public void initialize() {
		initializeControl();
	}
	
	protected void initializeControl() {
		mVideoView = getControl(R.id.video_preview_view, VideoView.class);
	}
	
	/**
	 * model listener에서 호출됨
	 */
	private void setVideoView(String videoPath) {
		MediaController mediaController = new MediaController(mContext);
		// Anchors the controller to the video view so its playback controls appear over it.
		mediaController.setAnchorView(mVideoView);
		mVideoView.setVideoPath(videoPath);
		mVideoView.setMediaController(mediaController);
		mVideoView.requestFocus();
		// Playback starts as soon as the path is set, with no user action.
		mVideoView.start();
	}
	
	// Model Listener
	@Override
	public void setVideo(String videoPath) {
		setVideoView(videoPath);
	}
}
