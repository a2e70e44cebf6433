/*
 * Builds the image-grid selection screen from album_image_select_grid. The model fills the grid
 * through initalizeImageList, and the grid reports its selection count so that OK is enabled only
 * while at least one image is chosen. OK passes the grid's selected paths to the Listener, and
 * releaseImages walks the grid and drops its background and image drawables.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.AlbumImageGridItemModel;
import com.syrono.lecturecam.model.AlbumImageSelectGridModel;
import com.syrono.lecturecam.widget.AlbumImageGridView;

import java.util.ArrayList;

public class AlbumImageSelectGridLayout extends BaseLayout implements AlbumImageSelectGridModel.Listener, AlbumImageGridView.Listener {
	
	public static final String KEY_TITLE = "title";
	
	public interface Listener {
		abstract void executeDone(ArrayList<String> selectedPaths);
	}
	
	private Listener mListener;
	// controls
	private AlbumImageGridView mGridView;
	private FrameLayout mBtnOk;
	
	/**
	 * The caller supplies the action bar, since this layout holds no reference to one.
	 */
	public void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}
	
	private View.OnClickListener executeDoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The selection is read from the grid when OK is tapped, not kept in this class.
			if (mListener != null) mListener.executeDone(mGridView.getSelectedPath());
		}
	};
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	public AlbumImageSelectGridLayout(Context context) {
		super(context, R.layout.album_image_select_grid);
		initializeControls();
	}
	
	private void initializeControls() {
		mGridView = getControl(R.id.gridGallery, AlbumImageGridView.class);
		mGridView.setListener(this);
		mBtnOk = getControl(R.id.btn_image_gallery_ok, FrameLayout.class);
		mBtnOk.setOnClickListener(executeDoneListener);
		mBtnOk.setEnabled(false); 	// 처음 시작하는 시점에서는 아직 선택한 이미지가 없음
	}
	
	@Override
	public void initalizeImageList(ArrayList<AlbumImageGridItemModel> itemList) {
		// Replaces the grid's content with the list handed over by the model.
		mGridView.setData(itemList);
	}
	
	public void releaseImages() {
		unbindDrawables(mGridView);
	}
	
	// recursively unbind images in View to save a memory
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				// Clearing the callback before removing the background lets the drawable drop its
				// reference to this view.
				view.getBackground().setCallback(null);
				view.setBackgroundDrawable(null);
			}
			if (view instanceof ImageView) {
				Drawable drawable = ((ImageView)view).getDrawable();
				if (drawable != null) {
					((ImageView)view).setImageDrawable(null);
				}
			}
			// Recurses through every child, so image views inside grid cells are reached as well.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup)view).getChildAt(i));
				}
			}
		}
	}
	
	public Drawable getHomeAsUpIndicator() {
		return mContext.getResources().getDrawable(R.drawable.actionbar_prev);
	}
	
	@Override
	public void numOfSelectedChanged(int cnt) {
		// A count of 0 disables OK, and any other count, for example 2, enables it.
		if (cnt == 0) {
			mBtnOk.setEnabled(false);
		}
		else {
			mBtnOk.setEnabled(true);
		}
	}
	
}
