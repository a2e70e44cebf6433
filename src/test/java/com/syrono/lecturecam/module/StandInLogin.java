package com.syrono.lecturecam.module;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import com.syrono.stubs.ServiceStandIn;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test support: the service stand-in, the site selected, and the browser's part of the login.
 */
public final class StandInLogin {

	/** AsyncTasks run on the calling thread; their results arrive when the main looper idles. */
	public static LoginWorker setUp() throws IOException {
		// A second start in the same JVM finds port 80 taken and keeps using the server already
		// running.
		ServiceStandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LoginWorker worker = WorkerManager.getInstance().getLoginWorker();
		worker.logout(); // the worker outlives a test within a sandbox
		worker.loadSiteInfo();
		worker.setSelectedSite(worker.getSiteList().get(0));
		return worker;
	}

	/**
	 * Submits the login page's form as a user would; returns where the page sends the browser, or,
	 * where it sends it nowhere (out of band), the page.
	 */
	public static String signIn(String authorizeUrl, String user, String password) throws IOException {
		HttpURLConnection get = (HttpURLConnection) new URL(authorizeUrl).openConnection();
		// With \A as delimiter, next() returns the whole response as one token.
		String page = new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
		Matcher token = Pattern.compile("name=\"oauth_token\" value=\"([^\"]+)\"").matcher(page);
		// The page only has the form for a request token that is known and not yet used.
		assertTrue(action.find() && token.find());

		// The action is a path, so it is resolved against the authorize URL.
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(authorizeUrl), action.group(1)).openConnection();
		// Keeps the 302 unfollowed so its Location, which carries the verifier, can be returned.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		// Values go unencoded, so user names and passwords must need no URL encoding.
		post.getOutputStream().write(("oauth_token=" + token.group(1) + "&user_name=" + user + "&password=" + password).getBytes("UTF-8"));
		String location = post.getHeaderField("Location");
		return (location != null) ? location : new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** A login through the worker, as the login screens make it. */
	public static void login(LoginWorker worker, String user) throws IOException {
		// The first sign-in of a user name creates the account with this password.
		String redirect = signIn(worker.getAuthroizeUrl(), user, "pw");
		assertTrue(worker.login(Uri.parse(redirect).getQueryParameter("oauth_verifier")));
	}
}
