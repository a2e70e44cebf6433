/*
 * Inflates the remote-record settings screen: init fills the code text field and the auto-upload
 * switch from the caller's values, and two getters let the caller read them back later. When the
 * screen is built, it walks the whole view tree once and puts a touch listener on every view
 * except text fields. Touching anywhere outside a text field then hides the soft keyboard.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.syrono.lecturecam.R;

public class RemoteRecordSettingLayout extends BaseLayout {
	private Listener mListener;
	
	private EditText mEditRecSyncCode;
	private Button mBtnOk, mBtnCancel;
	private Switch mSwitchAutoUpload;
	
	public RemoteRecordSettingLayout(Context context) {
		super(context, R.layout.remote_record_setting);
		
		// This runs after super has inflated the layout, because getControl and getView read the
		// inflated views.
		initializeControls();
	}
	
	public interface Listener {
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private void initializeControls() {
		mEditRecSyncCode = getControl(R.id.editTextRecSyncCode, EditText.class);
		mSwitchAutoUpload = getControl(R.id.switchAutoUpload, Switch.class);
		
		setUpTouchHideKeyboard(getView());
	}
	
	@SuppressLint("NewApi")
	public void init(String recSyncCode, boolean isAutoUpload) {
		// A null code leaves the field's existing text in place, but the switch is always set.
		if (recSyncCode != null) {
			mEditRecSyncCode.setText(recSyncCode);
		}
		mSwitchAutoUpload.setChecked(isAutoUpload);
	}
	
	/**
	 * Returns the field's current text, which is empty if nothing was entered.
	 */
	public String getEditRecSyncText() {
		return mEditRecSyncCode.getText().toString();
	}
	
	public boolean getAutoUploadSwitch() {
		return mSwitchAutoUpload.isChecked();
	}
	
	/**
	 * Recurses depth-first from the given view. ViewGroups get the listener and then have each
	 * child visited, and EditText views are skipped so that touching them still brings up the
	 * keyboard.
	 */
	private void setUpTouchHideKeyboard(View view) {
		if (! (view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					// Returning false leaves the event unconsumed, so the touched view still
					// handles clicks, scrolls and switch toggles as usual.
					return false;
				}
			});
		}
		
		if (view instanceof ViewGroup) {
			int childrenCnt = ((ViewGroup) view).getChildCount();
			for (int i=0; i < childrenCnt; i++) {
				setUpTouchHideKeyboard(((ViewGroup) view).getChildAt(i));
			}
		}
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the code field and passes no flags, so it hides the keyboard
		// shown for that window.
		imm.hideSoftInputFromWindow(mEditRecSyncCode.getWindowToken(), 0);
	}
}
