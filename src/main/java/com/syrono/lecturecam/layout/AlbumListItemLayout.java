/*
 * Builds one album row by inflating album_list_item into itself and showing the model's thumbnail
 * through the image loader, its title and its media count.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.AlbumListItemModel;
import com.syrono.lecturecam.util.Util;

@SuppressLint("ViewConstructor")
public class AlbumListItemLayout extends LinearLayout {
	
	private AlbumListItemModel mModel;
	
	private ImageView mThumbnail;
	private TextView mTitleText;
	private TextView mNumOfImgText;

	@SuppressWarnings("unchecked")
	protected <T> T getControl(int id, Class<T> t) {
		return (T) this.findViewById(id);
	}
	
	public AlbumListItemLayout(Context context, AlbumListItemModel model) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.album_list_item, this, true);
		mModel = model;
		// Controls are looked up before updateView, which writes into them.
		initializeControls();
		updateView();
	}
	
	public void setModel(AlbumListItemModel model) {
		// Compares object identity, so rebinding the same model object skips a second thumbnail
		// load; a different object with equal fields still reloads.
		if (mModel != model) {
			mModel = model;
			updateView();
		}
	}
	
	private void initializeControls() {
		mThumbnail = getControl(R.id.album_thumbnail, ImageView.class);
		mTitleText = getControl(R.id.album_title, TextView.class);
		mNumOfImgText = getControl(R.id.text_num_of_images, TextView.class);
	}
	
	private void updateView() {
		ImageLoader loader = ImageLoader.getInstance();
		
		// The thumbnail is loaded from a file URI built from the model's mediaPath.
		loader.displayImage(Util.getFileUriFromString(mModel.mediaPath),mThumbnail);
		mTitleText.setText(mModel.title);
		// The count is turned into a string because setText with an int would treat it as a string
		// resource id.
		mNumOfImgText.setText(Integer.toString(mModel.nubmerOfMedias));
	}
}
