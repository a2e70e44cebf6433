/*
 * Shows one pickable image as a list row: the image is loaded from the model's file path with
 * Universal Image Loader, and a toggle shows whether it is selected. A tap on the toggle updates
 * its background and reports the row's index and new state to the Listener. setModel and setIndex
 * let an adapter reuse the same row for other items.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.ImagePickerItemModel;
import com.syrono.lecturecam.util.Util;

@SuppressLint("ViewConstructor")
public class ImagePickerItemLayout extends RelativeLayout {
	public static interface Listener {
		void onImageToggled(int index, boolean isChecked);
	}
	
	private Listener mListener;
	public void setListener(Listener listener) { mListener = listener; }
	
	private int mIndex;
	private ImagePickerItemModel mModel;
	private ToggleButton btnImageToggle;
	private ImageView mImage;
	
	public ImagePickerItemLayout(Context context, ImagePickerItemModel model) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.image_picker_item, this, true);
		mModel = model;
		initializeControls();
		updateView();
	}
	
	private void initializeControls() {
		mImage = getControl(R.id.image_picker_item_image, ImageView.class);
		btnImageToggle = getControl(R.id.btn_image_picker_select, ToggleButton.class);
		btnImageToggle.setOnClickListener(mImageToggleListener);
	}
	
	/**
	 * The cast is unchecked; type only fixes T for the caller, so a wrong id or class fails where
	 * the result is used.
	 */
	protected <T> T getControl(int id, Class<T> type) {
		return (T) findViewById(id);
	}

	/**
	 * Rebinding the same model instance is skipped, so the image is not reloaded and the check
	 * state is not redrawn.
	 */
	public void setModel(ImagePickerItemModel model) {
		if(mModel != model) {
			this.mModel = model;
			updateView();
		}
	}
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	private void updateView() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(Util.getFileUriFromString(mModel.imagePath).toString(), mImage);
		if(mModel.isChecked) {
			btnImageToggle.setBackgroundResource(R.drawable.image_check_selected);
		} else {
			btnImageToggle.setBackgroundResource(R.drawable.image_check_normal);
		}
		btnImageToggle.setChecked(mModel.isChecked);
		// Keeps the toggle from taking focus; a focusable child would otherwise keep the list row
		// from getting its own item clicks.
		btnImageToggle.setFocusable(false);
	}
	
	private View.OnClickListener mImageToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ToggleButton btnToggle = (ToggleButton)view;
			// ToggleButton flips its checked state before onClick runs, so this is already the new
			// state.
			boolean isOn = btnToggle.isChecked();
			if(isOn) {
				view.setBackgroundResource(R.drawable.image_check_selected); 
			} else {
				view.setBackgroundResource(R.drawable.image_check_normal); 
			}
			if(mListener != null) {
				mListener.onImageToggled(mIndex, isOn);
			}
		}
	};
}
