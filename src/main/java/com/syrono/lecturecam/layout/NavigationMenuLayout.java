/*
 * Side navigation menu view that inflates its own content, sends each menu row's clicks to one
 * method of a Listener, and shows the model's user id, user name and profile image along with the
 * app version. The host must call initialize with a model before anything else, because that is
 * where the child views are looked up and every later method uses them. After that, setModel swaps
 * the model and refreshes the text, and changeLoginAndLogoutMode decides which of the login and
 * profile/logout panels are visible. Clicks reach only the registered Listener; when none is set
 * they are dropped.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.model.NavigationMenuModel;
import com.syrono.lecturecam.module.AppManager;
import com.syrono.lecturecam.util.Util;

@SuppressLint("ViewConstructor")
public class NavigationMenuLayout extends LinearLayout {

	private NavigationMenuModel mModel;
	/**
	 * Inflating with attachToRoot true returns the root, so this is this layout itself; getControl
	 * searches beneath it.
	 */
	public View mView;
	private Listener mListener;
	private LinearLayout mLoginLayout;
	private LinearLayout mLogoutAndProfileLayout;
	/**
	 * Public so callers can reach the log-out label directly; updateView resets its text to the
	 * log-out string on every refresh.
	 */
	public TextView menuText;
	private TextView mVersionName;
	private TextView mTxtUserId;
	private TextView mTxtUserName;
	private ImageView mImgViewPhoto;
	private FrameLayout mLoginDivider;

	/**
	 * Both constructors inflate the content immediately, but no child fields are set until
	 * initialize runs.
	 */
	public NavigationMenuLayout(Context context) {
		super(context);
		this.inflate(context);
	}

	public NavigationMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.inflate(context);
	}

	/**
	 * The menu layout is attached as children of this LinearLayout rather than replacing it.
	 */
	private void inflate(Context context) {
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflator.inflate(R.layout.navigation_menu, this, true);
	}

	/**
	 * Must be called once before setModel, updateView or changeLoginAndLogoutMode, since those
	 * dereference the view fields assigned here.
	 */
	public void initialize(NavigationMenuModel model) {
		mModel = model;
		initializeControlls();
	}

	/**
	 * Unlike initialize, this does not look up views again, so it only works after initialize has
	 * run.
	 */
	public void setModel(NavigationMenuModel model) {
		mModel = model;
		updateView();
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Every id must exist in the inflated layout; a missing one leaves a null field, and the
	 * setOnClickListener calls below would then throw.
	 */
	protected void initializeControlls() {
		mLogoutAndProfileLayout = getControl(R.id.menu_profile_and_logout_layout, LinearLayout.class);
		mLoginLayout = getControl(R.id.menu_login_layout, LinearLayout.class);
		menuText = getControl(R.id.txtLogOut, TextView.class);
		mTxtUserId = getControl(R.id.txtUserId, TextView.class);
		mTxtUserName = getControl(R.id.txtUserName, TextView.class);
		mImgViewPhoto = getControl(R.id.imgPhoto, ImageView.class);
		mVersionName = getControl(R.id.menuVersionCodeText, TextView.class);
		mLoginDivider = getControl(R.id.login_divider, FrameLayout.class);
		LinearLayout layoutLogoutPanel = getControl(R.id.layoutLogoutPanel, LinearLayout.class);
		LinearLayout layoutLoginPanel = getControl(R.id.layoutLoginPanel, LinearLayout.class);
		LinearLayout layoutCapturePhoto = getControl(R.id.layoutCapturePhoto, LinearLayout.class);
		LinearLayout layoutSelectPhoto = getControl(R.id.layoutSelectPhoto, LinearLayout.class);
		LinearLayout layoutRecordVideo = getControl(R.id.layoutRecordVideo, LinearLayout.class);
		LinearLayout layoutRemoteRecord = getControl(R.id.layoutRemoteRecord, LinearLayout.class);
		LinearLayout layoutSetExtStoragePanel = getControl(R.id.layoutSetExtStoragePannel, LinearLayout.class);
		LinearLayout layoutSetConnectCodePanel = getControl(R.id.layoutSetConnectCodePannel, LinearLayout.class);
		
		layoutLogoutPanel.setOnClickListener(executeLogoutListener);
		layoutLoginPanel.setOnClickListener(executeLoginListener);
		layoutSetExtStoragePanel.setOnClickListener(executeSetExtStorageListener);
		layoutSetConnectCodePanel.setOnClickListener(executeSetConnectCodeListener);
		layoutCapturePhoto.setOnClickListener(executeCapturePhotoListener);
		layoutSelectPhoto.setOnClickListener(executeSelectPhotoListener);
		layoutRecordVideo.setOnClickListener(executeRecordVideoListener);
		layoutRemoteRecord.setOnClickListener(executeRemoteRecordListener);

		// A clickable root consumes touches that fall between rows, so they do not pass through to
		// views behind the menu.
		this.setClickable(true);

		updateView();
	}

	/**
	 * The model's profileImageUrl must not be null, because isEmpty is called on it directly.
	 */
	public void updateView() {
		// log out text
		menuText.setText(R.string.log_out);

		mTxtUserId.setText(mModel.userId);
		mTxtUserName.setText(mModel.userName);
		
		// The localized version string is used as a format pattern, with the app version filling
		// its placeholder.
		mVersionName.setText(String.format(Util.getLocalizedString(R.string.version_code), AppManager.getAppVersion()));

		// An empty path leaves whatever image was shown before. A non-empty one is treated as a
		// local file path, and if it cannot be decoded the image is cleared to null.
		if (!mModel.profileImageUrl.isEmpty()) {
			mImgViewPhoto.setDrawingCacheEnabled(false);
			Drawable image = Drawable.createFromPath(mModel.profileImageUrl);
			mImgViewPhoto.setImageDrawable(image);
		}
	}

	/**
	 * There are four outcomes. Logged in, normal launch: profile/logout panel and divider visible,
	 * text refreshed. Logged out, normal launch: login panel and divider visible. External launch,
	 * either state: both panels and the divider are hidden.
	 */
	public void changeLoginAndLogoutMode(boolean isLoggedIn) {
		if (isLoggedIn) {
			mLoginLayout.setVisibility(LinearLayout.GONE);
			// The login panel is already hidden above, so in an external launch nothing
			// account-related stays visible.
			if (ConfigurationManager.getInstance().getExtLaunchConfig().isExternalLaunchInstance()) {
				mLoginDivider.setVisibility(LinearLayout.GONE);
				mLogoutAndProfileLayout.setVisibility(LinearLayout.GONE);
			} else {
				mLoginDivider.setVisibility(LinearLayout.VISIBLE);
				mLogoutAndProfileLayout.setVisibility(LinearLayout.VISIBLE);
				updateView();
			}
		} else {
			mLogoutAndProfileLayout.setVisibility(LinearLayout.GONE);
			if (ConfigurationManager.getInstance().getExtLaunchConfig().isExternalLaunchInstance()) {
				mLoginDivider.setVisibility(LinearLayout.GONE);
				mLoginLayout.setVisibility(LinearLayout.GONE);
			} else {
				mLoginDivider.setVisibility(LinearLayout.VISIBLE);
				mLoginLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}

	/**
	 * Unchecked cast: the class argument only fixes the return type and is never checked, so a
	 * wrong class fails later with a ClassCastException at the assignment.
	 */
	protected <T> T getControl(int id, Class<T> t) {
		if (mView == null)
			return null;

		return (T) mView.findViewById(id);
	}

	/**
	 * Each row listener below forwards to exactly one Listener method and checks for null on every
	 * click, so the listener can be set or replaced at any time.
	 */
	private OnClickListener executeLogoutListener = new OnClickListener() {
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeLogout();
			}
		}
	};

	private OnClickListener executeLoginListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeLogin();
			}
		}
	};
	
	private OnClickListener executeSetExtStorageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeSetExtStorage();
			}
		}
	};
	
	private OnClickListener executeSetConnectCodeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeSetConnectCode();
			}
		}
	};

	private OnClickListener executeCapturePhotoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeMenuCapturePhoto();
			}
		}
	};
	
	private OnClickListener executeSelectPhotoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeMenuSelectPhoto();
			}
		}
	};

	private OnClickListener executeRecordVideoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeMenuRecordVideo();
			}
		}
	};
	
	private OnClickListener executeRemoteRecordListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NavigationMenuLayout.this.mListener != null) {
				NavigationMenuLayout.this.mListener.executeMenuRemoteRecord();
			}
		}
	};

	/**
	 * Callbacks for the menu rows, one method for each clickable panel wired in
	 * initializeControlls.
	 */
	public interface Listener {
		public void executeLogout();

		public void executeLogin();
		
		public void executeSetExtStorage();
		
		public void executeSetConnectCode();

		public void executeMenuCapturePhoto();
		
		public void executeMenuSelectPhoto();

		public void executeMenuRecordVideo();
		
		public void executeMenuRemoteRecord();
	}
}
