/*
 * Lets the user pick album images for a new doc content. The layout reports taps to this activity,
 * and the model loads the albums and feeds the layout. Tapping an album opens
 * AlbumImageSelectGridActivity with that album's paths. The grid's selection, or one made here
 * directly, goes to MetaDataContentActivity as a NEW doc. A done result from that screen closes
 * this one, and the action bar item switches between the two selection modes.
 */
package com.syrono.lecturecam.controller;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.layout.AlbumImageFolderSelectLayout;
import com.syrono.lecturecam.layout.AlbumImageSelectGridLayout;
import com.syrono.lecturecam.model.AlbumImageFolderSelectModel;

import java.util.ArrayList;

/**
 * Picks images from the device albums (album list, or all photos at once) and opens the metadata
 * screen for a new doc content with them.
 */
public class AlbumImageFolderSelectActivity extends BaseActionBarActivity
		implements AlbumImageFolderSelectLayout.Listener {

	/**
	 * These codes tell apart the two screens whose results return to onActivityResult.
	 */
	public static final int REQ_ALBUM_GRID = 10, REQ_METADATA = 20;

	private AlbumImageFolderSelectLayout mLayout;
	private AlbumImageFolderSelectModel mModel;
	/**
	 * Starts in album-list mode. The title and the toggle item are both drawn from this flag.
	 */
	private boolean mIsFolderMode = true;

	@Override
	protected void initializeView() {
		mLayout = new AlbumImageFolderSelectLayout(this);
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		mModel = new AlbumImageFolderSelectModel(this);
		mModel.setListener(mLayout);
		mModel.initialize();
	}

	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(mLayout.getHomeAsUpIndicator());
		actionBar.setTitle(mLayout.getTitle(mIsFolderMode));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The layout keeps the toggle item, so it must be inflated before the mode is shown.
		mLayout.setOptionalMenuInflate(getMenuInflater(), menu);
		mLayout.toggleAlbumSelectMode(mIsFolderMode);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_toggle_album_mode:
			// The flag is flipped first, so the layout and the title both read the new mode.
			mIsFolderMode = !mIsFolderMode;
			mLayout.toggleAlbumSelectMode(mIsFolderMode);
			getSupportActionBar().setTitle(mLayout.getTitle(mIsFolderMode));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void executeGoInsideAlbum(int position) {
		Intent i = new Intent(this, AlbumImageSelectGridActivity.class);
		i.putExtra(AlbumImageSelectGridLayout.KEY_TITLE, mModel.getAlbumTitle(position));
		// The grid reads the paths under this key and sends its selection back under the same key,
		// which onActivityResult reads.
		i.putStringArrayListExtra(MetaDataContentActivity.KEY_IMAGE_PATHS, mModel.getImagePathList(position));
		startActivityForResult(i, REQ_ALBUM_GRID);
	}

	@Override
	public void executeDone(ArrayList<String> selectedPaths) {
		Intent i = new Intent(this, MetaDataContentActivity.class);
		i.putExtra("mode", MetaDataContentActivity.Mode.NEW);
		i.putExtra("content_type", ContentType.doc);
		i.putStringArrayListExtra(MetaDataContentActivity.KEY_IMAGE_PATHS, selectedPaths);
		startActivityForResult(i, REQ_METADATA);
	}

	/**
	 * The grid's selection goes on to the metadata screen; once the content is saved there, this
	 * screen is done too.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Back or home in the grid or the metadata screen gives no RESULT_OK, so nothing happens
		// and the user stays here.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (reqCode == REQ_ALBUM_GRID) {
			// The grid's selection is forwarded as if it had been made here, so the metadata
			// screen always opens from this activity and its result returns as REQ_METADATA.
			executeDone(data.getStringArrayListExtra(MetaDataContentActivity.KEY_IMAGE_PATHS));
		} else if (reqCode == REQ_METADATA && data.getBooleanExtra("key_done", false)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the images the layout loaded before the activity goes.
		mLayout.releaseImages();
		super.onDestroy();
	}
}
