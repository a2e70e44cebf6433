/*
 * Splash screen that shows the app version, a progress spinner and a status line. setUIStateAsync
 * shows the spinner with a message while background work runs, and setUIStateNormal hides the
 * spinner and clears the message. The spinner is visible from construction until setUIStateNormal
 * is first called.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.SplashModel;
import com.syrono.lecturecam.module.AppManager;

public class SplashLayout extends BaseLayout implements SplashModel.Listener {
	ProgressBar autoLoginProgress;
	TextView mAsyncStateText;
	TextView mVersionText;
	
	public SplashLayout(Context context) {
		super(context, R.layout.splash);
		
		initializeControls();
	}
	
	private void initializeControls() {
		autoLoginProgress = getControl(R.id.auto_login_progress, ProgressBar.class);
		mAsyncStateText = getControl(R.id.splash_async_state_text, TextView.class);
		mVersionText = getControl(R.id.splash_version_name, TextView.class);
		autoLoginProgress.setVisibility(View.VISIBLE);
		
		mVersionText.setText(AppManager.getAppVersion());
	}
	
	public void setUIStateAsync(String text) {
		// Shown again here because setUIStateNormal may have hidden it earlier.
		autoLoginProgress.setVisibility(View.VISIBLE);
		mAsyncStateText.setText(text);
	}
	
	public void setUIStateNormal() {
		// GONE also removes the spinner's space from the layout.
		autoLoginProgress.setVisibility(View.GONE);
		mAsyncStateText.setText("");
	}
}
