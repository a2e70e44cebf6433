/*
 * Shows a screen for entering a remote connection code. The Done button reports the typed code,
 * and the QR-code button asks the listener to switch to scanning. The model side pushes a code in
 * through setRemoteConnectCode, which fills the field and puts the cursor at its end. Both buttons
 * hide the soft keyboard first and call the listener only if one has been set. The QR button is
 * hidden unless the constructor flag is true.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.SetRemoteConnectCodeModel;

public class SetRemoteConnectCodeLayout extends BaseLayout implements SetRemoteConnectCodeModel.Listener {

	private Button mBtnDone;
	private Button mBtnUseQRCode;
	private EditText mCodeEditText;
	
	private Listener mListener;
	public interface Listener {
		void executeDone(String code);
		void executeUseQRCode();
	}
	
	private boolean mIsFromQRCode;
	
	public SetRemoteConnectCodeLayout(Context context, boolean isFromQRCode) {
		super(context, R.layout.set_remote_connect_code);
		
		// This is assigned before initializeControls, which reads it to decide whether the QR
		// button is shown.
		mIsFromQRCode = isFromQRCode;
		
		initializeControls();
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private void initializeControls() {
		mBtnDone = getControl(R.id.set_remote_code_done_btn, Button.class);
		mBtnUseQRCode = getControl(R.id.btn_use_qr_code, Button.class);
		mCodeEditText = getControl(R.id.remote_code_edit_text, EditText.class);
		
		// The click-listener fields are set by field initializers, which run before this
		// constructor body, so they are already non-null here.
		mBtnDone.setOnClickListener(editCodeDoneListener);
		mBtnUseQRCode.setOnClickListener(useQRCodeListener);
		
		if(!mIsFromQRCode) {
			// INVISIBLE rather than GONE keeps the button's space in the layout, so the other
			// controls do not shift.
			mBtnUseQRCode.setVisibility(View.INVISIBLE);
		}
	}
	
	private View.OnClickListener editCodeDoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard();
			if(mListener != null) {
				// Passes the text exactly as typed: untrimmed and possibly empty.
				mListener.executeDone(mCodeEditText.getText().toString());
			}
		}
	};
	
	private View.OnClickListener useQRCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard();
			if(mListener != null) {
				mListener.executeUseQRCode();
			}
		}
	};
	
	@Override
	public void setRemoteConnectCode(String code) {
		mCodeEditText.setText(code);
		// Moves the cursor to the end of the new text; for a 6-character code the cursor index
		// becomes 6.
		mCodeEditText.setSelection(mCodeEditText.length());
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCodeEditText.getWindowToken(), 0);
	}
}
