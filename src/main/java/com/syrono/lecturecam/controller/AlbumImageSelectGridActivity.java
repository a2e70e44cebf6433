/*
 * Shows one album's images for selection. The album's paths arrive in the intent and go to the
 * model, which feeds the layout. Done returns the chosen paths with RESULT_OK. Home finishes with
 * no result, which the album list ignores.
 */
package com.syrono.lecturecam.controller;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.syrono.lecturecam.layout.AlbumImageSelectGridLayout;
import com.syrono.lecturecam.model.AlbumImageSelectGridModel;

import java.util.ArrayList;

/**
 * Grid of one album's images; done returns the selected paths under
 * MetaDataContentActivity.KEY_IMAGE_PATHS, the same key the album's paths come in with.
 */
public class AlbumImageSelectGridActivity extends BaseActionBarActivity
		implements AlbumImageSelectGridLayout.Listener {

	private AlbumImageSelectGridLayout mLayout;
	private AlbumImageSelectGridModel mModel;

	@Override
	protected void initializeView() {
		mLayout = new AlbumImageSelectGridLayout(this);
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		mModel = new AlbumImageSelectGridModel();
		mModel.setListener(mLayout);
		mModel.initialize(getIntent().getStringArrayListExtra(MetaDataContentActivity.KEY_IMAGE_PATHS));
	}

	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(mLayout.getHomeAsUpIndicator());
		// The title is the album name the album list put under KEY_TITLE.
		mLayout.setTitle(actionBar, getIntent().getStringExtra(AlbumImageSelectGridLayout.KEY_TITLE));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void executeDone(ArrayList<String> selectedPaths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(MetaDataContentActivity.KEY_IMAGE_PATHS, selectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Frees the layout's loaded images when the screen goes.
		mLayout.releaseImages();
		super.onDestroy();
	}
}
