/*
 * Each test starts from signIn, which initializes the CommonsCoreSession with the site's endpoint,
 * consumer key and secret, gets a request token and passes it to sso. verifier then signs a user
 * in at the token's authorize URL and reads the oauth_verifier from the page that comes back. The
 * first test trades the request token and verifier for an access token, sets it on the session and
 * reads the same user back. The second checks that a changed verifier and a revoked token each
 * raise CommonsCoreException.
 */
package com.syrono.commonscore.apiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrono.commonscore.CommonsCoreException;
import com.syrono.commonscore.CommonsCoreSession;
import com.syrono.commonscore.data.AccessToken;
import com.syrono.commonscore.data.ConsumerInfo;
import com.syrono.commonscore.data.RequestToken;
import com.syrono.commonscore.data.UserInfo;
import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.SiteConfig;
import com.syrono.lecturecam.module.StandInLogin;
import com.syrono.stubs.ServiceStandIn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload library's own sign-in, out of band, and user info, as a caller of the library uses them. */
@RunWith(RobolectricTestRunner.class)
public class OauthClientTest {
	private CommonsCoreSession session;
	private OauthClient oauth;
	/**
	 * Set again in signIn before each test, and used by verifier and both tests, so verifier only
	 * works after signIn has run.
	 */
	private RequestToken requestToken;

	/** The session initialized as the app initializes it, and a request token the page signed in. */
	@Before
	public void signIn() throws Exception {
		StandInLogin.setUp();
		session = CommonsCoreSession.getInstance();
		session.initialize(ConfigurationManager.getInstance().getSiteConfig().getServiceEndPoint(),
				new ConsumerInfo(SiteConfig.CONSUMER_KEY, SiteConfig.CONSUMER_SECRET), LectureCamApp.getContext());
		oauth = session.getClientFactory().getOauthClient();
		requestToken = oauth.request();
		// The test stops here unless sso reports success for this request token.
		assertTrue(oauth.sso(requestToken, "{\"siteid\":\"lecturedemo\",\"type\":\"1\"}"));
	}

	private String verifier(String user) throws Exception {
		// The regex takes the text between the element with id oauth_verifier and the next '<';
		// assertTrue fails the test when the page shows no such element.
		Matcher shown = Pattern.compile("id=\"oauth_verifier\">([^<]+)<")
				.matcher(StandInLogin.signIn(oauth.getAuthorizeUrl(requestToken), user, "pw"));
		assertTrue(shown.find());
		return shown.group(1);
	}

	@Test
	public void signInVerifyAndReadTheUser() throws Exception {
		// nanoTime gives a fresh user id on each run, so the equality below can only match the
		// user signed in here.
		String user = "libuser" + System.nanoTime();
		AccessToken token = oauth.newToken(requestToken, verifier(user));
		session.setAccessToken(token, true);

		assertTrue(oauth.verify());
		UserInfo info = session.getClientFactory().getUsersClient().getUserInfo(null);
		assertEquals(user, info.user_id);
	}

	@Test
	public void aWrongVerifierAndARevokedTokenAreRefused() throws Exception {
		String verifier = verifier("libuser" + System.nanoTime());
		try {
			// Appending one character makes the verifier differ from the one the page showed;
			// reaching fail means a token was issued anyway.
			oauth.newToken(requestToken, verifier + "x");
			fail("a wrong verifier gave a token");
		} catch (CommonsCoreException refused) {
		}

		// After the refused attempt, the same request token with the unchanged verifier must still
		// give a token; otherwise this line throws and the test fails.
		session.setAccessToken(oauth.newToken(requestToken, verifier), true);
		ServiceStandIn.revoke(session.getAccessToken().token);
		try {
			oauth.verify();
			fail("a revoked token verified");
		} catch (CommonsCoreException refused) {
		}
	}
}
