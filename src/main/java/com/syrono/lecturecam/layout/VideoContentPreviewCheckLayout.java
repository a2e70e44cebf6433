/*
 * Video preview screen with one close button that asks the listener inherited from the base
 * preview layout to finish. It extends the base initializeControl and wires its own button after
 * the base setup.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syrono.lecturecam.R;

public class VideoContentPreviewCheckLayout extends BaseVideoContentPreviewLayout {

	private Button btnClose;

	public VideoContentPreviewCheckLayout(Context context) {
		super(context, R.layout.video_content_preview_check);
	}

	@Override
	protected void initializeControl() {
		// Base setup runs first, and then this layout's button is looked up and wired.
		super.initializeControl();

		btnClose = getControl(R.id.btn_video_preview_cancel, Button.class);
		btnClose.setOnClickListener(executeFinishListener);
	}

	private View.OnClickListener executeFinishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a listener, a click does nothing.
			if(mListener != null) {
				mListener.executeFinish();
			}
		}
	};
}
