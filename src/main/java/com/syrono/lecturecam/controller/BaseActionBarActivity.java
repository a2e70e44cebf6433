package com.syrono.lecturecam.controller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the activities with an action bar. onCreate builds the layout, then the model (which
 * takes the layout as its listener), then the action bar (which reads both).
 */
public abstract class BaseActionBarActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeView();
		initializeModel();
		// Last, because the action bar's title and icon come from the layout and model built
		// above.
		initializeActionBar();
	}

	/**
	 * Called once, from onCreate, before any of the other steps.
	 */
	protected abstract void initializeView();

	protected abstract void initializeModel();

	protected abstract void initializeActionBar();
}
