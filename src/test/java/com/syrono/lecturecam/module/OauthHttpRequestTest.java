/*
 * Checks that OauthHttpRequest signs requests that the service accepts after a login as erin. The
 * token is added after the query parameter on one request and before it on the next. prepare
 * resets the request each time, as the third call shows: without addToken it gets status 401 and
 * no contents. A request to an address where no server answers returns null.
 */
package com.syrono.lecturecam.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.SiteConfig;
import com.syrono.lecturecam.data.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OauthHttpRequestTest {

	/** The stand-in checks each HMAC-SHA1 signature over the token and the query it receives. */
	@Test
	public void signsTheTokenAndQueryParametersWhateverTheCallOrder() throws Exception {
		StandInLogin.login(StandInLogin.setUp(), "erin");
		SiteConfig site = ConfigurationManager.getInstance().getSiteConfig();
		OauthHttpRequest request = new OauthHttpRequest();

		// GET: the parameter is added first, then the token.
		request.prepare(OauthHttpRequest.RequestType.GET, site.getVerifyTokenUrl());
		request.addGetParams("x", "isValid");
		request.addToken();
		assertEquals("succeed", request.request().contents);

		// POST: the token is added first, then the parameter, which must still be covered by the
		// signature.
		request.prepare(OauthHttpRequest.RequestType.POST, site.getUserInfoUrl());
		request.addToken();
		request.addGetParams("user_id", "erin");
		assertTrue(request.request().contents.contains("<user_name>erin</user_name>"));

		// without the token the service refuses; with no server there is no result
		request.prepare(OauthHttpRequest.RequestType.GET, site.getVerifyTokenUrl());
		HttpResult refused = request.request();
		assertEquals(401, refused.statusCode);
		assertNull(refused.contents);
		request.prepare(OauthHttpRequest.RequestType.GET, "http://lecture.example:9/xml/oauth/verify");
		assertNull(request.request());
	}
}
