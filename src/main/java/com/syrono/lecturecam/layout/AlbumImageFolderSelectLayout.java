/*
 * Builds the album picker screen from album_image_folder_select and switches it between two views,
 * a list of albums and a grid of all images. A tap on an album row is forwarded by its position to
 * the Listener, and the OK button hands the grid's selected paths to executeDone. The grid reports
 * its selection count back through numOfSelectedChanged, which keeps OK disabled while nothing is
 * selected. setOptionalMenuInflate has to run before toggleAlbumSelectMode, because the toggle
 * changes the icon of the menu item it looks up.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.AlbumImageFolderSelectModel;
import com.syrono.lecturecam.model.AlbumImageGridItemModel;
import com.syrono.lecturecam.model.AlbumListItemModel;
import com.syrono.lecturecam.util.Util;
import com.syrono.lecturecam.widget.AlbumImageGridView;

import java.util.ArrayList;

public class AlbumImageFolderSelectLayout extends BaseLayout implements AlbumImageFolderSelectModel.Listener, AlbumImageGridView.Listener {
	
	public interface Listener {
		abstract void executeGoInsideAlbum(int position);
		abstract void executeDone(ArrayList<String> selectedPaths);
	}
	
	// Control values
	private AlbumListItemAdapter mAdapter;
	private Listener mListener;
	
	// Controls
	private ListView mAlbumList;
	private LinearLayout mWholeImageLayout;
	private AlbumImageGridView mGridView;
	private FrameLayout mBtnOk;
	private LinearLayout mShowLoadingLayout;
	/**
	 * Stays null until setOptionalMenuInflate finds it in the inflated menu.
	 */
	private MenuItem mToggleModeMenuItem;
	
	private AdapterView.OnItemClickListener executeGoInsideAlbumListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the row position is passed on, so the listener has to map it back to its own
			// album list.
			if (mListener != null)mListener.executeGoInsideAlbum(position);
		}
	};
	
	private View.OnClickListener executeDoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the grid's selection at tap time, so paths picked after the last count change
			// are included.
			if (mListener != null) mListener.executeDone(mGridView.getSelectedPath());
		}
	};
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	public AlbumImageFolderSelectLayout(Context context) {
		super(context, R.layout.album_image_folder_select);
		// Controls must be looked up here before any of the other methods touch them.
		initializeControls();
	}
	
	public void initializeControls() {
		mAlbumList = getControl(R.id.album_list, ListView.class);
		mShowLoadingLayout = getControl(R.id.album_image_photo_select_show_loading_layout, LinearLayout.class);
		mAlbumList.setOnItemClickListener(executeGoInsideAlbumListener);
		
		mWholeImageLayout = getControl(R.id.whole_image_list_layout, LinearLayout.class);
		mGridView = getControl(R.id.wholeGridGallery, AlbumImageGridView.class);
		mGridView.setListener(this);
		mBtnOk = getControl(R.id.btn_whole_image_gallery_ok, FrameLayout.class);
		mBtnOk.setOnClickListener(executeDoneListener);
		// The grid starts with nothing selected, so OK stays off until numOfSelectedChanged
		// reports a nonzero count.
		mBtnOk.setEnabled(false);
	}
	
	public void initializeAlbumList(ArrayList<AlbumListItemModel> items) {
		// Hiding the loading indicator here means the album list becomes the visible content once
		// its items arrive.
		mShowLoadingLayout.setVisibility(View.GONE);
		
		mAlbumList.setVisibility(View.VISIBLE);
		mAdapter = new AlbumListItemAdapter(mContext, items);
		mAlbumList.setAdapter(mAdapter);
	}
	
	public void initializeWholeFolderList(ArrayList<AlbumImageGridItemModel> items) {
		mGridView.setData(items);
	}
	
	public void setOptionalMenuInflate(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.album_image_folder_select_menu, menu);
		mToggleModeMenuItem = menu.findItem(R.id.action_toggle_album_mode);
	}
	
	/**
	 * The icon set in each branch is that of the other mode, which the next toggle switches to;
	 * INVISIBLE keeps the hidden view's space in the layout, unlike GONE.
	 */
	public void toggleAlbumSelectMode(boolean isFolderMode) {
		if (isFolderMode) {
			mToggleModeMenuItem.setIcon(R.drawable.ic_album_whole);
			mWholeImageLayout.setVisibility(View.INVISIBLE);
			mAlbumList.setVisibility(View.VISIBLE);
		}
		else {
			mToggleModeMenuItem.setIcon(R.drawable.ic_album_folder);
			// Clears the grid each time whole-image mode is entered, before new data arrives
			// through initializeWholeFolderList.
			mGridView.clear();
			mWholeImageLayout.setVisibility(View.VISIBLE);
			mAlbumList.setVisibility(View.INVISIBLE);
		}
	}
	
	public CharSequence getTitle(boolean isFolderMode) {
		if (isFolderMode) {
			return Util.getLocalizedString(R.string.title_select_album);
		}
		else {
			return Util.getLocalizedString(R.string.title_whole_photo);
		}
	}
	
	public Drawable getHomeAsUpIndicator() {
		return mContext.getResources().getDrawable(R.drawable.actionbar_prev);
	}
	
	public void releaseImages() {
		// Both the album list and the image grid are stripped, whichever of them is currently
		// shown.
		unbindDrawables(mAlbumList);
		unbindDrawables(mGridView);
	}
	
	// recursively unbind images in View to save a memory
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				// The background's callback is cleared first so the drawable no longer points back
				// at this view once it is removed.
				view.getBackground().setCallback(null);
				view.setBackgroundDrawable(null);
			}
			if (view instanceof ImageView) {
				Drawable drawable = ((ImageView)view).getDrawable();
				if (drawable != null) {
					((ImageView)view).setImageDrawable(null);
				}
			}
			// Recurses into every child, so nested image views in list rows or grid cells lose
			// their drawables too.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup)view).getChildAt(i));
				}
			}
		}
	}
	
	@Override
	public void numOfSelectedChanged(int cnt) {
		// OK is enabled only for a positive selection count: a count of 0 disables it, and a count
		// of 3 enables it.
		if (cnt == 0) {
			mBtnOk.setEnabled(false);
		}
		else {
			mBtnOk.setEnabled(true);
		}
	}

}
