package com.syrono.lecturecam.generator;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the external storage roots: the primary external storage first, then each SD card that
 * vold has mounted, as /proc/mounts names them (a line is "device mountpoint type options ..").
 */
public class ExternalStorageListParser {
	private static final String MOUNTS_FILE = "/proc/mounts";
	private static final String VOLD_DEVICE_PREFIX = "/dev/block/vold/";
	
	private List<String> mRootList = new ArrayList<String>();
	// canonical paths already listed, so a root reached through a link is not listed twice
	private Set<String> mCanonicalPaths = new HashSet<String>();
	
	/**
	 * Never empty; absolute paths without a trailing slash.
	 */
	public List<String> getExtStorageRootList() {
		// The primary storage goes in first, so it is always at index 0 and the list is never
		// empty.
		addRoot(Environment.getExternalStorageDirectory());
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(MOUNTS_FILE));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split(" ");
				// asec mounts of the same card hold installed apps, not user files
				if (fields.length < 2 || !fields[0].startsWith(VOLD_DEVICE_PREFIX)
						|| fields[1].contains("asec") || fields[1].contains("secure"))
					continue;
				
				// fields[0] is the device, fields[1] the mount point.
				File root = new File(fields[1]);
				// A mount point that is gone or is not a directory is skipped.
				if (root.isDirectory())
					addRoot(root);
			}
		} catch (IOException e) {
			// no mount table: the primary storage alone
		} finally {
			if (reader != null) {
				try { reader.close(); } catch (IOException e) { }
			}
		}
		// The same list object on every call; a later call adds only roots not seen before.
		return mRootList;
	}
	
	private void addRoot(File root) {
		String canonicalPath;
		try {
			canonicalPath = root.getCanonicalPath();
		} catch (IOException e) {
			// Without a canonical path, the absolute path serves as the duplicate key.
			canonicalPath = root.getAbsolutePath();
		}
		// The key is canonical, but the path is listed as found: /sdcard linking to
		// /storage/emulated/0 is listed as /sdcard.
		if (mCanonicalPaths.add(canonicalPath))
			mRootList.add(root.getAbsolutePath());
	}
}
