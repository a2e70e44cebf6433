package com.syrono.lecturecam.controller;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.module.RemoteRecordSettingManager;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans the remote-record connect code from a QR code; the scanned text is saved as the code and
 * the screen returns RESULT_OK. The action bar's edit item opens SetRemoteConnectCodeActivity to
 * type the code instead.
 */
public class QRCodeScannerActivity extends BaseActionBarActivity
		implements ZXingScannerView.ResultHandler {

	private static final int REQ_SET_CONNECT_CODE = 10;
	/**
	 * Menu.FIRST keeps this id apart from android.R.id.home in the switch.
	 */
	private static final int MENU_TYPE_CODE = Menu.FIRST;

	private ZXingScannerView mScannerView;

	@Override
	protected void initializeView() {
		mScannerView = new ZXingScannerView(this);
		// Only QR codes are decoded; other barcodes in view are ignored.
		mScannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
		setContentView(mScannerView);
	}

	@Override
	protected void initializeModel() {
		// Without the handler a decoded code would never reach handleResult.
		mScannerView.setResultHandler(this);
	}

	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera runs only while the screen is in front: started on every resume, stopped on
		// every pause.
		mScannerView.startCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScannerView.stopCamera();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_TYPE_CODE, Menu.NONE, R.string.type_connect_code)
				.setIcon(android.R.drawable.ic_menu_edit)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_TYPE_CODE:
			startActivityForResult(new Intent(this, SetRemoteConnectCodeActivity.class), REQ_SET_CONNECT_CODE);
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void handleResult(Result rawResult) {
		// The scanned text is saved as it is, with no check of its form.
		RemoteRecordSettingManager.getInstance().saveCode(rawResult.getText());
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * A code typed in SetRemoteConnectCodeActivity is already saved, so the scan ends OK; any
	 * other return resumes scanning in onResume.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Any other return leaves the screen up, and onResume starts the camera again.
		if (reqCode == REQ_SET_CONNECT_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
