/*
 * Main screen that lists locally stored recordings and sends the user on to picture, gallery,
 * video, remote-record, login and connect-code screens. LocalContentListLayout is both the view
 * and this activity's event source, and the model reports its changes back to that layout. Remote
 * recording is a chain of startActivityForResult calls (login, then QR scan, then remote capture)
 * that onActivityResult advances by request code. onCreate starts the battery config and a
 * service, and onDestroy undoes both. Changing external storage takes three steps: a list dialog,
 * a confirm dialog, then changeExtStorage, which reads the shared adapter and the chosen index.
 */
package com.syrono.lecturecam.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.CaptureExternalStorageConfig;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.LectureInfoConfig;
import com.syrono.lecturecam.data.ExtStorageData;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.layout.LocalContentListLayout;
import com.syrono.lecturecam.model.LocalContentListModel;
import com.syrono.lecturecam.module.LoginWorker;
import com.syrono.lecturecam.module.WorkerManager;
import com.syrono.lecturecam.util.Util;

import java.util.List;

public class LocalContentListActivity extends BaseActionBarActivity
		implements LocalContentListLayout.Listener {
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell which
	 * screen has returned.
	 */
	public static final int 
	KEY_VIDEO_RECORD = 10,
	KEY_LOGIN_FOR_REMOTE_RECORD = 20,
	KEY_SET_CONNECT_CODE_FOR_REMOTE_RECORD = 30,
	KEY_SET_CONNECT_CODE_NORMAL = 40,
	KEY_REMOTE_RECORD = 50,
	KEY_SET_CONNECT_CODE_FROM_QR_CODE = 60;

	public static final String SYRONO_MAIL = "dev@vendor.example";

	private LocalContentListLayout mLayout;
	private LocalContentListModel mModel;

	/**
	 * Holds the adapter most recently built for the storage dialog; changeExtStorage reads the
	 * chosen path from it, so it must be the same list the user picked from.
	 */
	private ArrayAdapter<ExtStorageData> mExtStorageAdapter;
	/**
	 * Position picked in the storage dialog and kept until the user confirms; changeExtStorage
	 * acts only when it is zero or more.
	 */
	private int mChangeExtStorageIndex;
	private DialogInterface.OnClickListener mSendErrorMailListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendErrorMail();
		}
	};

	private DialogInterface.OnClickListener mConfirmChangeExtStorageListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			changeExtStorage();
		}
	};

	/**
	 * Picking the storage already in use just closes the list. Picking another one, for example
	 * index 1 while 0 is current, stores 1 and opens the confirm dialog.
	 */
	private DialogInterface.OnClickListener mExtStorageSelectedListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (getExtStorageConfig().getCurrentExtStorageIndex() != which) {
				mChangeExtStorageIndex = which;
				showChangeExtStorageConfirmDialog();
			}
			dialog.dismiss();
		}
	};

	/**
	 * The battery config set up here is released in onDestroy, and the service started here is
	 * stopped there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDeviceConfigs();
		startDummyService();
	}

	private void initDeviceConfigs() {
		ConfigurationManager manager = ConfigurationManager.getInstance();
		manager.getBatteryConfig().init(LectureCamApp.getContext());
	}

	/**
	 * The service is addressed by its class with the action, and stopDummyService must build the
	 * same Intent to stop it.
	 */
	private void startDummyService() {
		// The service is addressed by its class with the action, and stopDummyService must build
		// the same Intent to stop it.
		Intent i = new Intent(this, LectureCamService.class).setAction("com.syrono.lecturecam.startService");
		startService(i);
	}

	/**
	 * Runs on every return to the foreground, so login state, profile photo and the content list
	 * are fresh after coming back from capture, login or edit screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateViewModel();
		mModel.executeLoadLocalContents();
	}

	/**
	 * Each part is guarded so that a call made before the model or layout exists skips only that
	 * part.
	 */
	private void updateViewModel() {
		if (mModel != null) {
			mModel.updateNavigationProfileMenuItemModel();
			mModel.executeDownloadProfilePhotoAsync();
		}
		if (mLayout != null) {
			mLayout.updateNavigationMenu(getLoginWorker().isLoggedIn());
		}
	}

	/**
	 * Needs mLayout and mModel to exist already, because the drawer and the profile item in the
	 * navigation menu come from them.
	 */
	@Override
	protected void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mLayout.getTitle());
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mLayout.initializeDrawerLayout(actionBar);
		mLayout.initializeNavigationMenu(mModel
				.getNavigationProfileMenuItemModel());
	}

	@Override
	protected void initializeView() {
		mLayout = new LocalContentListLayout(this);
		setContentView(mLayout.getView());
		mLayout.setListener(this);
	}

	/**
	 * The model's listener is mLayout, so initializeView must run before this; otherwise the model
	 * would get a null listener.
	 */
	@Override
	protected void initializeModel() {
		mModel = new LocalContentListModel();
		mModel.setListener(mLayout);
		mModel.initialize();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer toggle icon with the drawer state once the state has been restored.
		mLayout.drawerTogglesyncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldConsumeEvent = false;
		// The layout gets the first chance at the item (the drawer toggle); anything it does not
		// take goes to the base class.
		if (mLayout.isOptionsItemSelected(item)) {
			shouldConsumeEvent = true;
		} else {
			int id = item.getItemId();
			shouldConsumeEvent = super.onOptionsItemSelected(item);
		}
		return shouldConsumeEvent;
	}

	@Override
	public void executeGoImageCamera() {
		Intent i = new Intent(this, PictureCaptureActivity.class);
		startActivity(i);
	}

	@Override
	public void executeGoImageGallery() {
		Intent i = new Intent(this, AlbumImageFolderSelectActivity.class);
		startActivity(i);
	}

	@Override
	public void executeGoVideoCamera() {
		Intent i = new Intent(this, CameraVideoCaptureActivity.class);
		startActivityForResult(i, KEY_VIDEO_RECORD);
	}

	/**
	 * A logged-in user goes straight to the QR scanner. Otherwise login runs first, and its result
	 * leads on to the scanner.
	 */
	@Override
	public void executeGoRemoteVideoCamera() {
		LoginWorker loginWorker = WorkerManager.getInstance()
				.getLoginWorker();
		if (loginWorker.isLoggedIn()) {
			moveToQRCodeScannerActivity();
		} else {
			moveToLoginForRemoteRecord();
		}
	}

	private void moveToLoginForRemoteRecord() {
		Intent i = new Intent(this, MainLoginActivity.class);
		startActivityForResult(i, KEY_LOGIN_FOR_REMOTE_RECORD);
	}

	private void moveToSetConnectCodeActivity(int key) {
		Intent i = new Intent(this, RemoteRecordSettingActivity.class);
		startActivityForResult(i, key);
	}

	/**
	 * A non-empty sync code is enough to start remote capture; a null or empty one sends the user
	 * back to the scanner, whose result returns here again.
	 */
	private void checkAndMoveToRemoteVideoCamera() {
		String connectCode = LectureInfoConfig.getInstance().recSyncCode;
		if (connectCode != null && !connectCode.isEmpty()) {
			Intent i = new Intent(this, CameraRemoteVideoCaptureActivity.class);
			startActivityForResult(i, KEY_REMOTE_RECORD);
		} else {
			moveToQRCodeScannerActivity();
		}
	}
	
	private void moveToQRCodeScannerActivity() {
		Intent i = new Intent(this, QRCodeScannerActivity.class);
		startActivityForResult(i, KEY_SET_CONNECT_CODE_FROM_QR_CODE);
	}
	
	@Override
	public void executeDelete(int index) {
		showDeleteConfirmDialog(index);
	}

	/**
	 * Opens the edit screen for the item at pos, identified by its project id and content type.
	 */
	@Override
	public void executeEdit(int pos) {
		LocalContent localContent = mModel.getLocalContent(pos);
		Intent intent = new Intent(this, MetaDataContentActivity.class);
		intent.putExtra("mode", MetaDataContentActivity.Mode.EDIT);
		intent.putExtra("content_id", localContent.projectData.id);
		intent.putExtra("content_type", localContent.projectData.contentType);
		startActivity(intent);
	}

	public void deleteContent(int pos) {
		mModel.deleteContentAsync(pos);
	}

	@Override
	public void executeLogout() {
		mModel.executeLogout();
		updateViewModel();
	}

	@Override
	public void executeLogin() {
		Intent i = new Intent(this, MainLoginActivity.class);
		startActivity(i);
	}

	@Override
	public void executeSetExtStorage() {
		// External storage can be chosen only up to API 18; newer devices only see a message
		// saying it can't be used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			showExtStorageUnavailableDialog();
		} else {
			showExtStorageListDialog();
		}
	}
	
	@Override
	public void executeSetConnectCode() {
		moveToSetConnectCodeActivity(KEY_SET_CONNECT_CODE_NORMAL);
	}

	/**
	 * The list opens with the storage in use already checked.
	 */
	private void showExtStorageListDialog() {
		AlertDialog.Builder builder = createAlertDialogBuilder();
		builder.setTitle(getString(R.string.ext_storage));

		ArrayAdapter<ExtStorageData> adapter = createExtStorageAdapter(getExtStorageConfig()
				.getExtStorageRootList());
		builder.setSingleChoiceItems(adapter, getExtStorageConfig()
				.getCurrentExtStorageIndex(), mExtStorageSelectedListener);
		builder.setNegativeButton(getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	private void showExtStorageUnavailableDialog() {
		mLayout.showAlertDialog(null,
				getString(R.string.alert_msg_cant_use_ext_sdcard), false, null,
				null);
	}

	/**
	 * Applies the confirmed path, then refreshes the navigation and reloads the list so it shows
	 * what is stored on the new storage.
	 */
	private void changeExtStorage() {
		if (mChangeExtStorageIndex >= 0) {
			String path = mExtStorageAdapter.getItem(mChangeExtStorageIndex)
					.getPath();
			getExtStorageConfig().changeExternalStorage(path);
			updateViewModel();
			if (mModel != null) {
				mModel.executeLoadLocalContents();
			}
		}
	}

	/**
	 * Wraps the activity in the app theme so the dialog is styled like the rest of the app.
	 */
	private AlertDialog.Builder createAlertDialogBuilder() {
		Context ctxThemeWrapper = new ContextThemeWrapper(this,
				R.style.AppTheme);
		return new AlertDialog.Builder(ctxThemeWrapper);
	}

	/**
	 * Builds one entry per root path, labelled by position, and stores the adapter in
	 * mExtStorageAdapter. For three paths the labels are the built-in name, SD card, and
	 * additional SD card.
	 */
	private ArrayAdapter<ExtStorageData> createExtStorageAdapter(
			List<String> extPathList) {

		int size = extPathList.size();
		ExtStorageData[] extArray = new ExtStorageData[size];
		for (int i = 0; i < size; i++) {
			ExtStorageData data = new ExtStorageData();
			data.setPath(extPathList.get(i));
			data.setLabel(getExtStorgeLabel(i));
			extArray[i] = data;
		}

		mExtStorageAdapter = new ArrayAdapter<ExtStorageData>(this,
				android.R.layout.select_dialog_singlechoice, extArray);

		return mExtStorageAdapter;
	}

	/**
	 * Index 0 is the built-in storage, 1 is the SD card, and 2 or higher is an additional card.
	 */
	private String getExtStorgeLabel(int index) {
		return index == 0 ? getString(R.string.base_ext_storage_name) : (index == 1 ? getString(R.string.sd_card) : getString(R.string.sd_card_additional));

	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a back press, are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (reqCode == KEY_VIDEO_RECORD) {
				Bundle bundle = data.getExtras();
				boolean recordFail = bundle.getBoolean("record_fail");
				if (recordFail) {
					notifyRecordFail();
				}
			} else if (reqCode == KEY_LOGIN_FOR_REMOTE_RECORD) {
				boolean loginSuccess = data.getExtras().getBoolean(
						"key_login_success");
				if (loginSuccess) {
					moveToQRCodeScannerActivity();
				}
			} else if (reqCode == KEY_SET_CONNECT_CODE_FOR_REMOTE_RECORD) {
				checkAndMoveToRemoteVideoCamera();
			} else if (reqCode == KEY_REMOTE_RECORD) {
				processRemoteRecordActivityResult(data);
			} else if (reqCode == KEY_SET_CONNECT_CODE_FROM_QR_CODE) {
				checkAndMoveToRemoteVideoCamera();
			}
		}
	}

	/**
	 * A record failure flag wins over any status. Otherwise finish_status is mapped to a toast
	 * message; an unrecognized non-empty value leaves msg empty, and a null or empty status shows
	 * nothing.
	 */
	private void processRemoteRecordActivityResult(Intent data) {
		// Is record failed?
		Bundle bundle = data.getExtras();
		if (bundle.getBoolean("record_fail")) {
			notifyRecordFail();
		} else {
			String status = bundle.getString("finish_status");
			String msg = "";
			if (status != null && !status.isEmpty()) {
				if (status.equals("fail_to_connect")) {
					msg = getString(R.string.fail_to_connect_to_server);
				} else if (status.equals("succeed_to_upload")) {
					msg = getString(R.string.alert_msg_upload_success);
				} else if (status.equals("record_canceled")) {
					msg = getString(R.string.alert_msg_record_stopped);
				} else if (status.equals("upload_canceled")) {
					msg = getString(R.string.alert_msg_upload_stopped);
				} else if (status.equals("upload_failed")) {
					msg = getString(R.string.alert_msg_upload_fail_other_reason);
				} else if (status.equals("failed_to_start_upload")) {
					msg = getString(R.string.alert_msg_fail_to_start_upload);
				} else if (status.equals("failed_to_prepare_camera")) {
					msg = getString(R.string.toast_unable_prepare_camera);
				}
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The positive button of this alert opens the error mail chooser.
	 */
	private void notifyRecordFail() {
		mLayout.showAlertDialog(Util
				.getLocalizedString(R.string.alert_title_fail_to_record), Util
				.getLocalizedString(R.string.alert_msg_fail_to_record), true,
				mSendErrorMailListener, null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.local_content_list_item_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean shouldConsume = true;
		AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_upload_content:
			// The adapter item id is used as the list position for both actions.
			int pos = (int) info.id;
			executeEdit(pos);
			break;
		case R.id.action_delete_content:
			pos = (int) info.id;
			showDeleteConfirmDialog(pos);
			break;
		default:
			shouldConsume = super.onContextItemSelected(item);
			break;
		}
		return shouldConsume;
	}

	/**
	 * The position is captured in the listener now, so confirming deletes the item that was
	 * long-pressed.
	 */
	private void showDeleteConfirmDialog(int pos) {
		if (mLayout != null) {
			mLayout.showAlertDialog(Util
					.getLocalizedString(R.string.alert_title_confirm_delete),
					Util.getLocalizedString(R.string.alert_msg_confirm_delete),
					true, new DeleteYesClickListener(pos), null);
		}
	}

	private void showChangeExtStorageConfirmDialog() {
		if (mLayout != null) {
			mLayout.showAlertDialog(
					getString(R.string.alert_title_change_storage),
					getString(R.string.alert_msg_change_storage), true,
					mConfirmChangeExtStorageListener, null);
		}
	}

	private class DeleteYesClickListener implements
			DialogInterface.OnClickListener {

		private int mPos;

		public DeleteYesClickListener(int pos) {
			mPos = pos;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			deleteContent(mPos);
		}
	}

	/**
	 * Opens a mail chooser with a mailto address, a subject and a body that describes the device;
	 * any exception while building or starting it is caught and ignored.
	 */
	private void sendErrorMail() {
		try {
			String uriText = "mailto:" + SYRONO_MAIL;
			Uri uri = Uri.parse(uriText);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(uri);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					Util.getLocalizedString(R.string.fail_to_record_mail_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getMailContent());
			startActivity(Intent.createChooser(sendIntent,
					Util.getLocalizedString(R.string.send_error_mail)));
		} catch (Exception e) {

		}
	}

	/**
	 * Adds manufacturer, model, product and OS release after the localized text, one per line,
	 * with no newline after the last.
	 */
	private String getMailContent() {
		String mailContent;
		mailContent = getString(R.string.fail_to_record_mail_content);
		mailContent += "MANUFACTURER: " + Build.MANUFACTURER + "\n";
		mailContent += "MODEL: " + Build.MODEL + "\n";
		mailContent += "PRODUCT: " + Build.PRODUCT + "\n";
		mailContent += "OS_VERSION: " + Build.VERSION.RELEASE;
		return mailContent;
	}

	/**
	 * Releases the config and stops the service before the base class tears the activity down.
	 */
	@Override
	protected void onDestroy() {
		releaseDeviceConfigs();
		stopDummyService();
		super.onDestroy();
	}

	private void releaseDeviceConfigs() {
		ConfigurationManager manager = ConfigurationManager.getInstance();
		manager.getBatteryConfig().release();
	}

	private void stopDummyService() {
		Intent i = new Intent(this, LectureCamService.class).setAction("com.syrono.lecturecam.startService");
		stopService(i);
	}

	private LoginWorker getLoginWorker() {
		return WorkerManager.getInstance().getLoginWorker();
	}

	private CaptureExternalStorageConfig getExtStorageConfig() {
		return ConfigurationManager.getInstance()
				.getExternalStorageConfig();
	}
}
