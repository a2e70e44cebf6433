package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.module.LoginWorker;
import com.syrono.lecturecam.module.StandInLogin;
import com.syrono.lecturecam.module.WorkerManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

	@Test
	public void logInFromTheDrawerShowsTheUserThenLogOut() throws Exception {
		Screens.phone(80);
		LocalContentListActivity list = Screens.start();
		Screens.click(list, R.id.layoutLoginPanel);
		MainLoginActivity login = Screens.next(list, MainLoginActivity.class);
		Screens.click(login, R.id.btn_select_site);
		ListView sites = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Picks the first site the dialog lists; the next screen's title names it "Lecture Demo".
		sites.performItemClick(sites.getChildAt(0), 0, 0);
		Screens.click(login, R.id.btn_main_login);
		SiteLoginActivity site = Screens.next(login, SiteLoginActivity.class);
		assertEquals("Lecture Demo", site.getSupportActionBar().getTitle());

		// The test plays the browser: it fetches the page the app loaded, submits its form as a new
		// user (the stand-in keeps its users while it runs) and hands the page's redirect to the app.
		String user = "lecturer" + System.nanoTime();
		WebView web = (WebView) site.findViewById(R.id.login_web_view);
		// Robolectric's shadow records the URL the site screen loaded into its WebView, which the
		// test then fetches itself.
		URL page = new URL(shadowOf(web).getLastLoadedUrl());
		String form = read(page.openConnection().getInputStream());
		// These patterns pull the hidden oauth_token and the form's action out of the page HTML;
		// find() must run before group(), which otherwise throws IllegalStateException.
		Matcher token = Pattern.compile("name=\"oauth_token\" value=\"([^\"]+)\"").matcher(form);
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
		token.find();
		action.find();
		// The action may be relative, so it is resolved against the page URL.
		HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
		// Redirects are not followed, so the 302 and its Location header stay readable.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			// Only the token is URL-encoded; the user name holds only letters and digits.
			out.write(("oauth_token=" + URLEncoder.encode(token.group(1), "UTF-8") + "&user_name=" + user + "&password=secret").getBytes("UTF-8"));
		}
		assertEquals(302, post.getResponseCode());
		// The app learns of the login through its WebViewClient's onPageStarted, called with the
		// redirect target as a WebView would report it.
		shadowOf(web).getWebViewClient().onPageStarted(web, post.getHeaderField("Location"), null);
		// Unwinds from the site screen to login and then to the list, each parent receiving its
		// child's result.
		Screens.back(site, login);
		Screens.back(login, list);

		assertEquals(View.VISIBLE, list.findViewById(R.id.menu_profile_and_logout_layout).getVisibility());
		// The drawer shows the same name that was submitted in the form.
		assertEquals(user, ((TextView) list.findViewById(R.id.txtUserName)).getText().toString());

		Screens.click(list, R.id.layoutLogoutPanel);
		assertEquals(View.GONE, list.findViewById(R.id.menu_profile_and_logout_layout).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.menu_login_layout).getVisibility());
	}

	@Test
	public void anExternalSessionEndsWithItsContentScreen() throws Exception {
		Screens.phone(80);
		Screens.savedDoc("Slides", 1);
		// This external launch link names a site and a member; SplashActivity handles it and opens
		// the list.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lecturecam://launch?siteid=lecturedemo&memberid=m1&timestamp=1&signature=s&type=1"));
		LocalContentListActivity list = Screens.next(Screens.open(SplashActivity.class, link), LocalContentListActivity.class);
		LoginWorker worker = WorkerManager.getInstance().getLoginWorker();
		// The worker needs a selected site before the login, so the first listed site is chosen.
		worker.setSelectedSite(worker.getSiteList().get(0));
		StandInLogin.login(worker, "member" + System.nanoTime());
		ListView contents = Screens.contents(list);
		// Clicking the first row opens the metadata screen for the saved Slides doc.
		contents.performItemClick(contents.getAdapter().getView(0, null, contents), 0, 0);
		MetaDataContentActivity meta = Screens.next(list, MetaDataContentActivity.class);
		Screens.click(meta, R.id.metadata_btn_save);
		Screens.back(meta, list);
		// Coming back from the content screen ends the session that the link started.
		assertFalse(worker.isLoggedIn());

		// A later start from the launcher icon is not external: the drawer offers the login.
		list = Screens.start();
		assertEquals(View.VISIBLE, list.findViewById(R.id.menu_login_layout).getVisibility());
	}

	private static String read(InputStream in) {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; an empty stream would throw NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
