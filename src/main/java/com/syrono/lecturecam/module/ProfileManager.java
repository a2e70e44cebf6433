package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.DefaultHttpConst;
import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.generator.UserXMLParser;

import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 사용자 프로필 동기화.
 * Refreshes the logged-in user from the service and keeps the profile photo as a local file,
 * whose path becomes UserInfoConfig's profile image. Runs off the UI thread.
 */
public class ProfileManager {
	public enum SynchronizeResult {
		ProfileSuccess, NotLoggedIn, UserInfoFail, PhotoDownloadFail
	}

	/**
	 * Fails at once, without the network, when nobody is logged in.
	 */
	public SynchronizeResult synchronizeProfileInfoFromWebToLocal() {
		LoginWorker loginWorker = WorkerManager.getInstance().getLoginWorker();
		if (!loginWorker.isLoggedIn()) {
			return SynchronizeResult.NotLoggedIn;
		}

		// This also refreshes the user's name, email and group in UserInfoConfig.
		UserXMLParser parser = loginWorker.loadUserInfo();
		if (parser == null) {
			return SynchronizeResult.UserInfoFail;
		}

		ConfigurationManager cnfManager = ConfigurationManager.getInstance();
		String photoUrl = parser.getProfileImageUrl();
		String localPath = cnfManager.getPathConfig().getLocalProfilePhotoFilePath(photoUrl);
		if (!download(photoUrl, localPath)) {
			return SynchronizeResult.PhotoDownloadFail;
		}

		// profileImageUrl holds the local path, not the web URL, and changes only after a
		// successful download.
		cnfManager.getUserInfoConfig().profileImageUrl = localPath;
		return SynchronizeResult.ProfileSuccess;
	}

	private boolean download(String url, String filePath) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", DefaultHttpConst.DEFAULT_TIME_OUT);
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status other than 200 fails before the file is opened, so an existing file is
			// left as it was.
			if (response.getStatusLine().getStatusCode() != HttpResult.HTTP_OK) {
				return false;
			}

			// An existing file at this path is overwritten.
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			// Network and file errors alike report failure.
			return false;
		}
	}
}
