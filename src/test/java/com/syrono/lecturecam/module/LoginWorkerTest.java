/*
 * Exercises LoginWorker against ServiceStandIn. It covers the full login through MainLoginModel
 * and the site login web page, failed logins, and automatic logins with tokens that are issued,
 * revoked or expired. It also covers where the site list comes from when its server is down. setUp
 * builds the worker and takes the UserInfoConfig from which the tests read the saved user name and
 * tokens.
 */
package com.syrono.lecturecam.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.syrono.commonscore.CommonsCoreSession;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.UserInfoConfig;
import com.syrono.lecturecam.layout.SiteLoginLayout;
import com.syrono.lecturecam.model.MainLoginModel;
import com.syrono.lecturecam.model.SiteLoginModel;
import com.syrono.stubs.ServiceStandIn;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginWorkerTest {
	/**
	 * Worker returned by StandInLogin.setUp and used by each test's login calls.
	 */
	private LoginWorker worker;
	private UserInfoConfig user;

	@Before
	public void setUp() throws Exception {
		worker = StandInLogin.setUp();
		user = ConfigurationManager.getInstance().getUserInfoConfig();
	}

	@Test
	public void loginThroughTheLoginScreensOpensTheUploadSession() throws Exception {
		MainLoginModel mainModel = new MainLoginModel();
		// One-element arrays let the anonymous listeners hand values back to the test.
		final boolean[] loginResult = new boolean[1];
		mainModel.setWorkerListener(new MainLoginModel.WorkerListener() {
			public void processAutoLoginResult(boolean success) { }
			public void processGetLoginDataResult(boolean success) { loginResult[0] = success; }
			public void directMoveToSiteLogin() { }
		});
		mainModel.initialize();

		// the site login screen loads the authorize page; the test plays the browser on it
		SiteLoginLayout siteLayout = new SiteLoginLayout(RuntimeEnvironment.getApplication());
		final String[] verifier = new String[1];
		siteLayout.setListener(new SiteLoginLayout.Listener() {
			public void executeLoginDone(String oauthVerifier) { verifier[0] = oauthVerifier; }
			public void executeFailToLoadLoginPage() { }
		});
		SiteLoginModel siteModel = new SiteLoginModel();
		siteModel.setListener(siteLayout);
		siteModel.initialize();
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = (WebView) siteLayout.getView().findViewById(R.id.login_web_view);
		ShadowWebView shadowWebView = shadowOf(webView);
		// signIn acts on the URL the WebView last loaded and returns a redirect URL. Passing that
		// URL to the WebViewClient's onPageStarted must lead to executeLoginDone with the
		// verifier.
		String redirect = StandInLogin.signIn(shadowWebView.getLastLoadedUrl(), "alice", "pw");
		shadowWebView.getWebViewClient().onPageStarted(webView, redirect, null);

		// The main model exchanges the verifier, and idling the looper runs the result callback
		// that sets loginResult.
		mainModel.processLoginResult(verifier[0]);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(loginResult[0]);
		assertTrue(worker.isLoggedIn());
		assertEquals("alice", user.getUserName());
		CommonsCoreSession session = CommonsCoreSession.getInstance();
		// The session must point at the site's API endpoint and hold the same token pair that was
		// saved in UserInfoConfig.
		assertEquals("http://lecture.example/api", session.getEndPoint());
		assertEquals(user.oauthToken, session.getAccessToken().token);
		assertEquals(user.oauthTokenSecret, session.getAccessToken().tokenSecret);
	}

	@Test
	public void aVerifierTheServiceNeverIssuedFails() {
		// An unknown verifier makes login return false and leaves the worker logged out.
		assertFalse(worker.login("never-issued"));
		assertFalse(worker.isLoggedIn());
	}

	@Test
	public void autoLoginKeepsALiveTokenAndRefusesARevokedOne() throws Exception {
		StandInLogin.login(worker, "bob");
		String token = user.oauthToken;

		// A live token passes autoLogin unchanged; after a revoke the same call fails and logs the
		// worker out.
		assertTrue(worker.autoLogin());
		assertEquals(token, user.oauthToken);

		ServiceStandIn.revoke(token);
		assertFalse(worker.autoLogin());
		assertFalse(worker.isLoggedIn());
	}

	@Test
	public void autoLoginRenewsAnExpiredToken() throws Exception {
		ServiceStandIn.set("token_duration", "0"); // the service hands out a token that has run out
		// The finally block sets token_duration back even if login throws, so later logins are not
		// handed expired tokens.
		try {
			StandInLogin.login(worker, "carol");
		} finally {
			ServiceStandIn.set("token_duration", "");
		}
		String token = user.oauthToken;

		assertTrue(worker.autoLogin());
		// autoLogin swaps in a new token, which is both saved in the config and given to the
		// session.
		assertNotEquals(token, user.oauthToken);
		assertEquals(user.oauthToken, CommonsCoreSession.getInstance().getAccessToken().token);
	}

	@Test
	public void siteListFallsBackToTheSavedCopyThenToTheAsset() throws Exception {
		// With sites.example down, loadSiteInfo cannot fetch a live list.
		ServiceStandIn.set("down", "sites.example");
		try {
			worker.loadSiteInfo(); // setUp's live list was saved
			assertEquals("lecturedemo", worker.getSelectedSite().getId());

			new File(ConfigurationManager.getInstance().getPathConfig().getSiteListXMLPath()).delete();
			worker.loadSiteInfo();
			// With the saved file deleted, the site comes from the asset and is checked by its
			// domain.
			assertEquals("lecture.example", worker.getSelectedSite().getDomain());
		} finally {
			ServiceStandIn.set("down", "");
		}
	}
}
