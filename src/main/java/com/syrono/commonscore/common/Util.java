/*
 * String helpers that join a server address with a path, join file path segments, and read a file
 * extension.
 */
package com.syrono.commonscore.common;

import java.io.File;

public class Util {
	public static String combieUrl(String serverAddress, String path) {
		String url = serverAddress;
		// One trailing slash is dropped and one added if path lacks it, so "host/" and "api" give
		// "host/api".
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		
		if (path.startsWith("/") == false) {
			url += "/";
		}
		
		url += path;
		
		return url;
	}

	public static String combine(String rootPath, String... nodes) {
		File file = new File(rootPath);
		for (String node : nodes) {
			// Each node is joined with the platform separator.
			file = new File(file.getPath(), node);
		}

		return file.getPath();
	}
	
	public static String getExtension(String path) {
		// Search backwards for the last dot
		int index = path.length() - 1;
		
		while (index >= 0 && path.charAt(index) != '.') {
			index--;
		}

		// No dot, or a dot as last character, yields ""; "a.tar.gz" gives "gz".
		if (index < 0 || index == path.length() - 1) {
			return "";
		} else {
			return path.substring(index + 1, path.length());
		}
	}
}
