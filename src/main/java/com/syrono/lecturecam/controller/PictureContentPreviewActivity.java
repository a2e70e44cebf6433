package com.syrono.lecturecam.controller;

import android.content.Intent;

import com.syrono.lecturecam.layout.PictureContentPreviewLayout;
import com.syrono.lecturecam.model.PictureContentPreviewModel;

import java.util.ArrayList;

/**
 * Pages through a doc's pictures from KEY_START_INDEX; each can be checked or unchecked, and close
 * returns the checked list under KEY_CHECKED_LIST.
 */
public class PictureContentPreviewActivity extends BaseActivity implements PictureContentPreviewLayout.Listener {

	public static final String KEY_START_INDEX = "start_index";
	/** An ArrayList<Boolean>, one entry per path, in both directions. */
	public static final String KEY_CHECKED_LIST = "checked_list";

	private PictureContentPreviewLayout mLayout;
	private PictureContentPreviewModel mModel;

	@Override
	protected void initializeView() {
		mLayout = new PictureContentPreviewLayout(this);
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initializeModel() {
		Intent intent = getIntent();
		mModel = new PictureContentPreviewModel();
		mModel.setListener(mLayout);
		// The layout reads the checked list when the model initializes it.
		mLayout.setIsCheckedList((ArrayList<Boolean>) intent.getSerializableExtra(KEY_CHECKED_LIST));
		// A missing start index means the first picture.
		mModel.initialize(intent.getIntExtra(KEY_START_INDEX, 0),
				intent.getStringArrayListExtra(MetaDataContentActivity.KEY_IMAGE_PATHS));
	}

	@Override
	public void executeClose() {
		// Close is the only exit here that sets RESULT_OK; other exits leave the metadata screen's
		// checks unchanged.
		Intent data = new Intent();
		// The list is sent back even when nothing changed, one entry per path.
		data.putExtra(KEY_CHECKED_LIST, mLayout.getIsCheckedList());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		mLayout.releaseImages();
		super.onDestroy();
	}
}
