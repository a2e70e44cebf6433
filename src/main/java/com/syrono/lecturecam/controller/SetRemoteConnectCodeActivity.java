package com.syrono.lecturecam.controller;

import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.syrono.lecturecam.layout.SetRemoteConnectCodeLayout;
import com.syrono.lecturecam.model.SetRemoteConnectCodeModel;

/**
 * Typing the connect code by hand, opened from the QR scanner: done saves the code and returns
 * RESULT_OK (the scanner then finishes OK too); "use QR code" goes back to scanning.
 */
public class SetRemoteConnectCodeActivity extends BaseActionBarActivity
		implements SetRemoteConnectCodeLayout.Listener {

	private SetRemoteConnectCodeLayout mLayout;
	private SetRemoteConnectCodeModel mModel;

	@Override
	protected void initializeView() {
		mLayout = new SetRemoteConnectCodeLayout(this, true);
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		mModel = new SetRemoteConnectCodeModel();
		mModel.setListener(mLayout);
		mModel.init();
	}

	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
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
	public void executeDone(String code) {
		// Saved here, so the scanner only has to finish with RESULT_OK and does not save again.
		mModel.saveCode(code);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void executeUseQRCode() {
		// No result is set, so the scanner gets RESULT_CANCELED and scans again.
		finish();
	}
}
