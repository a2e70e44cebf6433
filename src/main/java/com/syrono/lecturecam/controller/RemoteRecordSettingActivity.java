/*
 * Shows the saved remote-record settings in the layout and lets the action bar decide their fate.
 * OK writes both values through the shared RemoteRecordSettingManager before returning RESULT_OK.
 * Cancel and home discard the edits.
 */
package com.syrono.lecturecam.controller;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.layout.RemoteRecordSettingLayout;
import com.syrono.lecturecam.module.RemoteRecordSettingManager;

/**
 * Edits the remote-record connect code and the auto-upload switch. The layout binds no buttons,
 * so the action bar gives them: OK saves and returns RESULT_OK, cancel and home leave unsaved.
 */
public class RemoteRecordSettingActivity extends BaseActionBarActivity
		implements RemoteRecordSettingLayout.Listener {

	/**
	 * Menu.FIRST-based ids for the two action bar items, checked in onOptionsItemSelected.
	 */
	private static final int MENU_OK = Menu.FIRST, MENU_CANCEL = Menu.FIRST + 1;

	private RemoteRecordSettingLayout mLayout;
	private RemoteRecordSettingManager mManager;

	@Override
	protected void initializeView() {
		mLayout = new RemoteRecordSettingLayout(this);
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		mManager = RemoteRecordSettingManager.getInstance();
		// The fields start with the values saved last time.
		mLayout.init(mManager.loadCode(), mManager.loadIsAutoUpload());
	}

	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, R.string.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_OK, Menu.NONE, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_OK:
			// Both values are saved before the result is set, so the caller reads the new
			// settings.
			mManager.saveCode(mLayout.getEditRecSyncText());
			mManager.saveIsAutoUpload(mLayout.getAutoUploadSwitch());
			setResult(RESULT_OK);
			finish();
			return true;
		case MENU_CANCEL:
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
