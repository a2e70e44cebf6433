/*
 * Static helpers for paths, file names, time strings, screen units, storage state and MD5 hex
 * digests. The resource and density helpers read the application context through LectureCamApp.
 */
package com.syrono.lecturecam.util;

import android.os.Environment;

import com.syrono.lecturecam.LectureCamApp;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Util {
	
	/**
	 * Each subpath is joined with File, e.g. combine("/a", "b", "c") gives "/a/b/c".
	 */
	public static String combine(String path, String... subPaths){
		File file = new File(path);
		for(String subPath : subPaths){
			file = new File(file.getPath(), subPath);
		}
		
		return file.getPath();
	}
	
	public static String getFileName(String filePath){
		String s = "";
		try {
			// With no '/' the index is -1, so the whole string is returned. A null path leaves the
			// empty string.
			s = filePath.substring(filePath.lastIndexOf("/")+1);
		} catch (Exception e) {
		}
		
		return s;
	}
	
	public static String getFilePathFromContentUri(String url){
    	String[]pathparts = url.split("\\/");
    	// Keeps the last '/' segment up to its first dot, e.g. "x/y/abc.tar.gz" gives "abc".
    	String filename = pathparts[pathparts.length -1].split("\\.",2)[0];
    	return filename;
	}
	
	public static String appendExtension(String path, String extension){
		return String.format("%s.%s", path, extension);
	}
	
	public static String removeExtension(String path){
		// The scan starts at the second-to-last character, so a final dot is never matched:
		// "clip.mp4" gives "clip", "clip." stays "clip.", and a path with no dot is returned
		// unchanged.
		int length = path.length() - 1;
		int i = length - 1;
		for(;i>=0;--i){
			if(path.charAt(i) == '.'){
				break;
			}
		}
		
		return (i >= 0 ? path.substring(0, i) : path);
	}

	public static String createGUID() {
		return UUID.randomUUID().toString();
	}

	public static String getLocalizedString(int id){
		return LectureCamApp.getContext().getResources().getString(id);
	}
	
	public static int getDimen(int id, boolean isDp){
		// getDimension gives pixels, truncated to int before any dp conversion.
		int dimen = (int)LectureCamApp.getContext().getResources().getDimension(id);
		
		if(isDp == true){
			dimen = pxToDp(dimen);
		}
		
		return dimen;
	}
	
	public static String getFileUriFromString(String path) {
		return "file://" + path;
	}
	
	/**
	 * t is in seconds: 3725 gives sec 5, totalMin 62, min 2 and hour 1, so the result is
	 * "01:02:05".
	 */
	public static String getTimerString(int t){
		int sec = t%(60);
		int totalMin = t/(60);
		int min = totalMin%(60);
		int hour = totalMin/(60);

		return timeFormat(hour)+":"+timeFormat(min)+":"+timeFormat(sec);
	}
	
	public static String getTimerStringMinute(int t){
		// t is in milliseconds and minutes don't wrap into hours: 125000 gives "02:05", and
		// 3725000 gives "62:05".
		int sec = (t/1000)%(60);
		int min = (t/1000)/(60);

		return timeFormat(min)+":"+timeFormat(sec);
	}
	
	public static String timeFormat(int val){
		String a = Integer.toString(val);
		if(val < 10){
			a = "0"+a;
		}
		return a;
	}
	
	public static int dpToPx(int dp) {
        float density = LectureCamApp.getDensity();
        // Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15.
        return Math.round((float) dp * density);
	}
	
	public static int pxToDp(int px) {
		float density = LectureCamApp.getDensity();
        return Math.round((float) px / density);
	}
	
	public static boolean isStorageEnabled() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
		    // Create MD5 Hash
		    MessageDigest digest = java.security.MessageDigest
		            .getInstance(MD5);
		    digest.reset();
		    digest.update(s.getBytes());
		    byte[] a = digest.digest();
		    int len = a.length;
	        // Each byte becomes two hex digits, high nibble first, so the 16-byte digest gives 32
	        // characters. getBytes uses the platform's default charset.
	        StringBuilder sb = new StringBuilder(len << 1);
	        for (int i = 0; i < len; i++) {
	            sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
	            sb.append(Character.forDigit(a[i] & 0x0f, 16));
	        }
	        return sb.toString();
		} catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		}
		return null;
		}
}
