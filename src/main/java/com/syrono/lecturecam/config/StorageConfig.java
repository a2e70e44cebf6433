package com.syrono.lecturecam.config;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * State of the external storage the captures go to, the root PathConfig uses.
 */
public class StorageConfig {
	
	/**
	 * The primary storage answers by its mount state; an SD card root by whether it can be written.
	 */
	public boolean isExternalStoarageAvailable() {
		File root = new File(getCaptureStorageRoot());
		// File.equals compares path strings, so the same directory reached by another path takes
		// the writable-directory test instead.
		if (root.equals(Environment.getExternalStorageDirectory()))
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		
		return root.isDirectory() && root.canWrite();
	}
	
	/**
	 * Bytes free for the app on the capture storage.
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableSize() {
		StatFs stat = new StatFs(getCaptureStorageRoot());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			return stat.getAvailableBytes();
		
		// Cast before multiplying: 3,000,000 blocks of 4096 bytes is 12,288,000,000, past the int
		// range.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
	
	private String getCaptureStorageRoot() {
		return ConfigurationManager.getInstance().getPathConfig().getExternalStorageRootDir();
	}
}
