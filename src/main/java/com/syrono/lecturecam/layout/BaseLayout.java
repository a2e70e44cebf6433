/*
 * Serves as the base for screen layouts that are not views themselves. It inflates a layout
 * resource with no parent, keeps the root for getView and offers typed lookup of children by id.
 * It also tracks one progress dialog, which a new progress dialog or any alert dismisses first,
 * and it reads the screen size from the Activity's default display, so the size methods need an
 * Activity as context.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.util.Util;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class BaseLayout {

	protected Context mContext;
	/**
	 * Root of the inflated layout; callers attach it themselves through getView.
	 */
	private View mView;
	/**
	 * The one progress dialog currently tracked, or null when none is.
	 */
	protected ProgressDialog mProgressDialog;
	
	public interface DialogListener {
		void onCancel();
	}

	public BaseLayout(Context context, int resid) {
		mContext = context;
		inflateLayout(context, resid);
	}
	
	public void inflateLayout(Context context, int resid) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent the root is not attached anywhere, and its XML layout parameters are not
		// resolved against a parent.
		mView = inflater.inflate(resid, null);
	}

	@SuppressWarnings("unchecked")
	protected <T> T getControl(int id, Class<T> t) {
		// The cast is unchecked, so a wrong class fails only where the result is used; a missing
		// id or an uninflated view gives null.
		return mView == null ? null : (T) this.mView.findViewById(id);
	}
	
	public void showProgressDialog(String title, String messages, int style,
			boolean isCancelable, final DialogListener listener) {
		// Any earlier dialog is dismissed so that only the newest one is tracked.
		if (mProgressDialog != null) {
			dismissProgressDialog();
		}

		if (mContext != null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(messages);
			mProgressDialog.setProgressStyle(style);
			// Back and outside taps never close it; when isCancelable is true, only the added
			// cancel button does.
			mProgressDialog.setCancelable(false);
			if (isCancelable) {
				mProgressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Util.getLocalizedString(R.string.cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed and cleared before the listener runs, so the
						// listener sees no tracked dialog.
						dismissProgressDialog();
						if (listener != null) {
							listener.onCancel();
						}
					}
				});
			}
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		// Cleared even when the dialog was not showing, so a stale reference is not kept.
		mProgressDialog = null;
	}
	
	public void showAlertDialog(String title, String message,
			boolean cancelable, DialogInterface.OnClickListener postiveClickListener,
			DialogInterface.OnClickListener NegativeClickListener) {
		showAlertDialog(title, message, cancelable, Util.getLocalizedString(R.string.ok), Util.getLocalizedString(R.string.cancel), postiveClickListener, NegativeClickListener);
	}

	public void showAlertDialog(String title, String message,
			boolean cancelable, String positiveButton,
			String negativeButton,
			DialogInterface.OnClickListener postiveClickListener,
			DialogInterface.OnClickListener NegativeClickListener) {
		// Any progress dialog is closed first so the alert does not sit behind it.
		dismissProgressDialog();

		if (mContext != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
			.setTitle(title).setMessage(message).setCancelable(false)
			.setPositiveButton(positiveButton, postiveClickListener);
			// The cancelable flag only decides whether a negative button is added; the alert
			// itself is never cancelable by back or outside taps.
			if (cancelable) {
				builder.setNegativeButton(negativeButton, NegativeClickListener);
			}
			
			builder.show();
		}
	}
	
	public View getView() {
		return mView;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public int getDeviceHeight() {
		// Casts the context to Activity to reach its window manager.
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		int height = 0;
		// Below API 13 the older getHeight is used; from API 13 onward getSize fills a Point.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			height = display.getHeight();
		} else {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		}
		return height;
	}
	
	public int getDeviceWidth() {
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		int width = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		return width;
	}
}
