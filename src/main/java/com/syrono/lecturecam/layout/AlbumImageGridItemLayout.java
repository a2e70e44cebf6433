/*
 * Builds a square grid cell that loads its model's image through the Universal Image Loader
 * singleton and marks selection with a check mark and a dark overlay. A tap on the click layer
 * flips the overlay and check mark at once and then reports the cell's index to the listener. The
 * model's isSelected flag is not changed in this class, so setModel or changeSelection is what
 * brings the view back in line with the model.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.AlbumImageGridItemModel;
import com.syrono.lecturecam.util.Util;

@SuppressLint("ViewConstructor")
public class AlbumImageGridItemLayout extends RelativeLayout {
	
	public interface Listener {
		abstract void onItemClick(int index);
	}
	
	// models
	private AlbumImageGridItemModel mModel;
	/**
	 * The cell's position in the adapter, set on each bind and reported on click.
	 */
	private int mIndex;
	private Listener mListener;
	
	// Controls
	private ImageView image;
	private ImageView checkMark;
	private View clickLayer;
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	public void setModel(AlbumImageGridItemModel model) {
		mModel = model;
		updateView();
	}
	
	public void changeSelection() {
		// An alpha of 80 out of 255 gives a translucent black veil over the image, and an alpha of
		// 0 removes it.
		if (mModel.isSelected) {
			checkMark.setVisibility(View.VISIBLE);
			clickLayer.setBackgroundColor(Color.argb(80, 0, 0, 0));
		} else {
			checkMark.setVisibility(View.GONE);
			clickLayer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
	}
	
	private OnClickListener imageSelectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The visuals are flipped from the model's current flag before the listener runs, so a
			// selected cell turns clear and an unselected one turns dark.
			if (mModel.isSelected) {
				clickLayer.setBackgroundColor(Color.argb(0, 0, 0, 0));
				checkMark.setVisibility(View.GONE);
			}
			else {
				clickLayer.setBackgroundColor(Color.argb(80, 0, 0, 0));
				checkMark.setVisibility(View.VISIBLE);
			}
			// Reports the index rather than the model, so the receiver looks the item up by
			// position.
			if (mListener != null) mListener.onItemClick(mIndex);
		}
	};
	
	private void initializeControls() {
		image = getControl(R.id.grid_image, ImageView.class);
		
		checkMark = getControl(R.id.check_mark, ImageView.class);
		clickLayer = getControl(R.id.image_select_layer, View.class);
		clickLayer.setOnClickListener(imageSelectListener);
	}
	
	private void updateView() {
		ImageLoader loader = ImageLoader.getInstance();
		// The stored path is turned into a file URI string for the loader, which then sets the
		// image view asynchronously.
		loader.displayImage(Util.getFileUriFromString(mModel.imagePath).toString(), image);
		changeSelection();
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	@SuppressWarnings("unchecked")
	protected <T> T getControl(int id, Class<T> t) {
		return (T) this.findViewById(id);
	}
	
	public AlbumImageGridItemLayout(Context context, AlbumImageGridItemModel model) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.album_image_grid_item, this, true);
		
		mModel = model;
		// Controls are found before updateView, which uses the image and check mark views.
		initializeControls();
		updateView();
	}
	
	// square cell: height follows width
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// For example, a column 120 px wide measures a cell 120 px tall, whatever height the
		// parent offers.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		return;
	}

}
