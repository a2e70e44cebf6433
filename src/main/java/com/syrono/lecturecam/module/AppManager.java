package com.syrono.lecturecam.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syrono.lecturecam.LectureCamApp;

/**
 * Version of the installed app, as its manifest gives it.
 */
public class AppManager {
	
	/**
	 * Null when the manifest sets no version name.
	 */
	public static String getAppVersion() {
		return getPackageInfo().versionName;
	}
	
	public static int getAppVersionCode() {
		return getPackageInfo().versionCode;
	}
	
	/**
	 * Flags 0 are enough: the version name and code are always filled.
	 */
	private static PackageInfo getPackageInfo() {
		Context context = LectureCamApp.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always installed while it runs
			throw new IllegalStateException(e);
		}
	}
}
