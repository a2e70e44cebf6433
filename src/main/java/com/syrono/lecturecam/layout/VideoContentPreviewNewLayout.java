/*
 * Video preview screen with two choices. Cancel asks the inherited listener to finish, and use
 * asks it to take this video. It extends the base initializeControl and wires both buttons after
 * the base setup.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syrono.lecturecam.R;

public class VideoContentPreviewNewLayout extends BaseVideoContentPreviewLayout {

	private Button btnCancel;
	private Button btnUse;

	public VideoContentPreviewNewLayout(Context context) {
		super(context, R.layout.video_content_preview_new);
	}

	@Override
	protected void initializeControl() {
		// Base setup runs first, and then this layout's two buttons are looked up and wired.
		super.initializeControl();

		btnCancel = getControl(R.id.btn_video_preview_cancel, Button.class);
		btnUse = getControl(R.id.btn_video_preview_use, Button.class);

		btnCancel.setOnClickListener(executeFinishListener);
		btnUse.setOnClickListener(executeUseListener);
	}

	private View.OnClickListener executeFinishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a listener, cancel does nothing.
			if(mListener != null) {
				mListener.executeFinish();
			}
		}
	};
	
	private View.OnClickListener executeUseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Like cancel, this does nothing until a listener is set.
			if(mListener != null) {
				mListener.executeUseThisVideo();
			}
		}
	};
}
