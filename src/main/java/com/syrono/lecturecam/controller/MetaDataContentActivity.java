/*
 * Edits the metadata of one content. The intent's "mode" and "content_type" choose the content
 * type and how the model gets its content. The layout reports user actions, and the model does the
 * work, feeding the layout and reporting background results through WorkerListener. Every path
 * that ends the task reports done, so the calling screens close as well. Leaving by home or a
 * canceled slide gives no result.
 */
package com.syrono.lecturecam.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.layout.MetaDataContentLayout;
import com.syrono.lecturecam.model.MetaDataContentModel;
import com.syrono.lecturecam.util.Util;

import java.util.ArrayList;

/**
 * Title, summary and tags of a new or saved content, with save, upload, delete and preview.
 * Save, delete and a finished upload return RESULT_OK with "key_done" true.
 */
public class MetaDataContentActivity extends BaseActionBarActivity implements
		MetaDataContentLayout.Listener, MetaDataContentModel.WorkerListener {

	/**
	 * NEW builds the content from the intent; EDIT loads a saved one by its "content_id" extra.
	 */
	public enum Mode { NEW, EDIT }

	/** The picture paths of a new doc content, a String ArrayList. */
	public static final String KEY_IMAGE_PATHS = "image_paths";
	public static final int REQ_PICTURE_PREVIEW = 10;

	private MetaDataContentLayout mLayout;
	private MetaDataContentModel mModel;

	private Mode mMode;
	private ContentType mContentType;

	/**
	 * Delete runs in the background; its end arrives through deleteContentCompleted.
	 */
	private DialogInterface.OnClickListener mDeleteYesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			mModel.deleteContentAsync();
		}
	};

	@Override
	protected void initializeView() {
		// These are read here rather than in initializeModel, because the layout is built for the
		// content type and initializeModel, which runs next, needs mMode.
		mMode = (Mode) getIntent().getSerializableExtra("mode");
		mContentType = (ContentType) getIntent().getSerializableExtra("content_type");
		mLayout = new MetaDataContentLayout(this, mContentType);
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		mModel = new MetaDataContentModel(this);
		mModel.setListener(mLayout);
		mModel.setWorkerListener(this);
		mModel.initialize(mContentType);
		// A new video is the one the capture screen left in its worker.
		if (mMode == Mode.EDIT) {
			mModel.loadContent(getIntent().getStringExtra("content_id"));
			// The image list is set up after the content is loaded, from the loaded content.
			mModel.initializeImageList();
		} else if (mContentType == ContentType.doc) {
			mModel.createDocContent(getIntent().getStringArrayListExtra(KEY_IMAGE_PATHS));
		}
		// The layout gets the project data only after it has been loaded or created.
		mLayout.setProjectData(mModel.getProjectData());
		mLayout.setPlayButtonStatus(mContentType);
	}

	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(mLayout.getHomeAsUpIndicator());
		actionBar.setTitle(mLayout.getTitle(mContentType));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mLayout.setOptionalMenuInflate(getMenuInflater(), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			executeFinish();
			return true;
		case R.id.action_delete_content:
			executeDelete();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == REQ_PICTURE_PREVIEW && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<Boolean> list = (ArrayList<Boolean>) data.getSerializableExtra(PictureContentPreviewActivity.KEY_CHECKED_LIST);
			boolean[] checkedList = new boolean[list.size()];
			for (int i = 0; i < checkedList.length; i++) {
				checkedList[i] = list.get(i);
			}
			mModel.updateImageChecekdState(checkedList);
		}
	}

	@Override
	protected void onDestroy() {
		// This runs on every destroy, including a rotation, so the connection is never left open
		// by a dead activity.
		mModel.disconnectSignalRServer();
		// The screen is done (not rotated): an external launch's login ends with it.
		if (isFinishing()) {
			mModel.removeLoginInfoIfExternalSession();
		}
		super.onDestroy();
	}

	/**
	 * Unchecked pictures of a doc are removed before the content is written.
	 */
	private boolean saveContent() {
		mModel.removeDeselectedImage();
		return mModel.saveContent();
	}

	private void finishWithDone() {
		Intent data = new Intent();
		data.putExtra("key_done", true);
		setResult(RESULT_OK, data);
		finish();
	}

	// Implement Layout Listener
	@Override
	public void executeSaveProjectMetaData(ProjectMetaData projectMetaData) {
		mModel.saveProjectMetaData(projectMetaData);
	}

	@Override
	public void executeDelete() {
		mLayout.showAlertDialog(Util.getLocalizedString(R.string.alert_title_confirm_delete),
				Util.getLocalizedString(R.string.alert_msg_confirm_delete), true, mDeleteYesListener, null);
	}

	/**
	 * Saves first; a doc is backed up as saved, so a canceled upload can roll it back.
	 */
	@Override
	public void executeUpload() {
		// If the save fails, nothing is uploaded.
		if (saveContent()) {
			if (mContentType == ContentType.doc) {
				// The backup is taken only for a doc.
				mModel.backUpContent();
			}
			// The result comes back through showContentOnWeb or onUnableToUploadByAuthFail.
			mModel.uploadContentAync();
		}
	}

	@Override
	public void executeFinish() {
		finish();
	}

	@Override
	public void executePreview() {
		// The video preview returns nothing, so it is started without a request code.
		Intent intent = new Intent(this, VideoContentPreviewActivity.class);
		intent.putExtra(VideoContentPreviewActivity.KEY_VIDEO_PATH, mModel.getVideoFilePath());
		startActivity(intent);
	}

	@Override
	public void executePreview(int position) {
		Intent intent = new Intent(this, PictureContentPreviewActivity.class);
		intent.putStringArrayListExtra(KEY_IMAGE_PATHS, mModel.getImagePaths());
		intent.putExtra(PictureContentPreviewActivity.KEY_START_INDEX, position);
		// The preview gets the current checked states and returns them edited, which
		// onActivityResult hands back to the model.
		intent.putExtra(PictureContentPreviewActivity.KEY_CHECKED_LIST, mModel.getCheckdList());
		startActivityForResult(intent, REQ_PICTURE_PREVIEW);
	}

	@Override
	public void executeSave() {
		if (saveContent()) {
			finishWithDone();
		}
	}

	@Override
	public void executeImageToggle(int position, boolean isSelected) {
		mModel.toggleImage(position, isSelected);
	}

	// Implement WorkerListener
	@Override
	public void createImageSlideCanceled() {
		// Finishes without a result, so the calling screen stays open.
		finish();
	}

	@Override
	public void showContentOnWeb(String contentViewUrl) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contentViewUrl)));
		// The content view opens in the browser, and this screen then reports done so that its
		// caller closes too.
		finishWithDone();
	}

	@Override
	public void deleteContentCompleted() {
		finishWithDone();
	}

	@Override
	public void onUnableToUploadByAuthFail() {
		// The content was saved before the upload started, so it still counts as done and the
		// caller closes.
		finishWithDone();
	}
}
