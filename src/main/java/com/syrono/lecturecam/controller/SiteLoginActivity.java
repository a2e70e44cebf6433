package com.syrono.lecturecam.controller;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.syrono.lecturecam.layout.SiteLoginLayout;
import com.syrono.lecturecam.model.SiteLoginModel;

/**
 * Web login of the site chosen in MainLoginActivity; returns the OAuth verifier, or that the page
 * could not be loaded.
 */
public class SiteLoginActivity extends BaseActionBarActivity implements SiteLoginLayout.Listener {

	private SiteLoginLayout mLayout;
	private SiteLoginModel mModel;

	@Override
	protected void initializeView() {
		mLayout = new SiteLoginLayout(this);
		// The listener is set before the model can answer: a null URL is reported through it.
		mLayout.setListener(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		mModel = new SiteLoginModel();
		mModel.setListener(mLayout);
		mModel.initialize();
	}

	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(mLayout.getHomeAsUpIndicator());
		mLayout.setTitle(actionBar, getIntent().getStringExtra("title"));
	}

	@Override
	public void executeLoginDone(String oauthVerifier) {
		Intent data = new Intent();
		data.putExtra("key_verifier", oauthVerifier);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void executeFailToLoadLoginPage() {
		Intent data = new Intent();
		data.putExtra("load_page_fail", true);
		// RESULT_OK here too: the caller tells a failed page load from a login by the
		// load_page_fail extra, not by the result code.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up sets no result, so the caller gets RESULT_CANCELED with no data.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
