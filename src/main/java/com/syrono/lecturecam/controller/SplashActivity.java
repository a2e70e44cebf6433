/*
 * Shows the splash layout and copies any launch link's query into the shared ExternalLaunchConfig.
 * It then starts the model's update check, with the layout as its display listener and this
 * activity as its worker listener. An update prompt either opens the download page and ends, or
 * goes on to the site list. When the model reports its task list finished, the local content list
 * replaces this screen. initializeModel hands the model mLayout, so it relies on initializeView
 * having run first.
 */
package com.syrono.lecturecam.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ExternalLaunchConfig;
import com.syrono.lecturecam.layout.SplashLayout;
import com.syrono.lecturecam.model.SplashModel;
import com.syrono.lecturecam.util.Util;

/**
 * Launcher: runs the model's start sequence (update check, site list, auto login) and then opens
 * the local content list. A lecturecam:// link fills ExternalLaunchConfig first.
 */
public class SplashActivity extends BaseActivity implements SplashModel.WorkerListener {

	private SplashLayout mLayout;
	private SplashModel mModel;

	private DialogInterface.OnClickListener mDownloadListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Finishing here stops the start sequence, so the site list is never loaded.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LectureCamApp.APP_DOWNLOAD_URL)));
			finish();
		}
	};

	private DialogInterface.OnClickListener mSkipUpdateListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Skipping resumes the sequence at the site list, past the update check.
			mModel.loadSiteListAsync();
		}
	};

	@Override
	protected void initializeView() {
		mLayout = new SplashLayout(this);
		setContentView(mLayout.getView());
	}

	@Override
	protected void initializeModel() {
		fillExternalLaunchConfig(getIntent().getData());
		mModel = new SplashModel();
		mModel.setListener(mLayout);
		mModel.setWorkerListener(this);
		mModel.checkUpdateAsync();
	}

	/**
	 * lecturecam://launch?siteid=..&memberid=..&timestamp=..&signature=..&type=1; a launch without
	 * data is not external, so what an earlier link set is cleared.
	 */
	private void fillExternalLaunchConfig(Uri data) {
		if (data == null) {
			data = Uri.EMPTY;
		}
		ExternalLaunchConfig config = ConfigurationManager.getInstance().getExtLaunchConfig();
		String timestamp = data.getQueryParameter("timestamp");
		config.siteid = data.getQueryParameter("siteid");
		config.memberid = data.getQueryParameter("memberid");
		// A missing timestamp becomes 0, and timestamp=1500 gives 1500; a value that is not a
		// decimal long throws NumberFormatException.
		config.timestamp = timestamp == null ? 0 : Long.parseLong(timestamp);
		config.signature = data.getQueryParameter("signature");
		config.type = data.getQueryParameter("type");
	}

	@Override
	public void onAsyncTaskListFinished() {
		startActivity(new Intent(this, LocalContentListActivity.class));
		// Finishing takes the splash off the back stack, so Back from the list does not come back
		// here.
		finish();
	}

	@Override
	public void onUpdateNeeded() {
		mLayout.showAlertDialog(Util.getLocalizedString(R.string.alert_title_update),
				Util.getLocalizedString(R.string.alert_msg_update_needed), true,
				mDownloadListener, mSkipUpdateListener);
	}
}
