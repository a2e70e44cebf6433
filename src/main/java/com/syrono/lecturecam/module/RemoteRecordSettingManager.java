package com.syrono.lecturecam.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.config.LectureInfoConfig;

/**
 * 원격녹화 설정(연결 코드, 자동 업로드) 저장 관리. The code is also the recSyncCode of
 * LectureInfoConfig, which the capture and list screens read, so saving sets it there too.
 */
public class RemoteRecordSettingManager {
	/**
	 * Volatile so the unlocked null check in getInstance never sees a half-built instance.
	 */
	private volatile static RemoteRecordSettingManager instance;

	public static final String SP_NAME = "remote_record_setting_shared_preference";
	public static final String SP_KEY_CODE = "rec_sync_code";
	public static final String SP_KEY_AUTO_UPLOAD = "auto_upload";

	private RemoteRecordSettingManager() {
	}

	public static RemoteRecordSettingManager getInstance() {
		if (instance == null) {
			synchronized (RemoteRecordSettingManager.class) {
				// Checked again under the lock, so two threads that both saw null create only one
				// instance.
				if (instance == null)
					instance = new RemoteRecordSettingManager();
			}
		}
		return instance;
	}

	/** Null when no code was saved. */
	public String loadCode() {
		return getSharedPreference().getString(SP_KEY_CODE, null);
	}

	public void saveCode(String code) {
		// commit writes to storage before returning, and only then is the in-memory copy changed.
		// Saving null removes the key, so loadCode returns null again.
		getSharedPreference().edit().putString(SP_KEY_CODE, code).commit();
		LectureInfoConfig.getInstance().recSyncCode = code;
	}

	public boolean loadIsAutoUpload() {
		return getSharedPreference().getBoolean(SP_KEY_AUTO_UPLOAD, false);
	}

	public void saveIsAutoUpload(boolean isAutoUpload) {
		getSharedPreference().edit().putBoolean(SP_KEY_AUTO_UPLOAD, isAutoUpload).commit();
	}

	private SharedPreferences getSharedPreference() {
		return LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
