package com.syrono.lecturecam.controller;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the full-screen camera activities. onCreate builds the layout first and then the model,
 * because the model takes the layout as its listener.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Comes first; an Activity that skips super.onCreate fails with SuperNotCalledException.
		super.onCreate(savedInstanceState);
		initializeView();
		// These screens have no action bar step; only the view and the model are built.
		initializeModel();
	}

	protected abstract void initializeView();

	protected abstract void initializeModel();
}
