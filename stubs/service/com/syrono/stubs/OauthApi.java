/*
 * OauthApi: the sign-in calls of the service stand-in's upload API (ServiceStandIn serves them
 * beside ContentsApi), under http://<domain>/api, for the upload library's (commonscore)
 * OauthClient. Each is signed (OAuth 1.0, in the query string) and answers in ContentsApi's JSON
 * envelope, an error with a non-200 status. Users, access tokens and the login page are
 * ServiceStandIn's, shared with its XML API, so a token from either works for the other.
 *   GET /api/v2/oauth/request     (signed by the consumer) a new {oauth_token, oauth_token_secret}
 *   GET /api/v2/oauth/sso         (signed by a request token, with sso_hint) the hint taken
 *   GET /api/v2/oauth/authorize   (signed by a request token; opened in a browser) the login form;
 *       on the right password (a user's first sign-in makes the account) it shows the verifier out
 *       of band, in <b id="oauth_verifier">
 *   GET /api/v2/oauth/new         (signed by the request token, with its oauth_verifier) a new
 *       access token {oauth_token, oauth_token_secret}
 *   GET /api/v2/oauth/verify      (signed by an access token) whether it is live
 */
package com.syrono.stubs;

import static com.syrono.stubs.ContentsApi.envelope;
import static com.syrono.stubs.ServiceStandIn.accessTokens;
import static com.syrono.stubs.ServiceStandIn.authorized;
import static com.syrono.stubs.ServiceStandIn.requestTokens;
import static com.syrono.stubs.ServiceStandIn.verifiers;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;

class OauthApi {

	static void oauth(HttpExchange ex, String path, Map<String, String> query) throws Exception {
		String action = path.substring("/api/v2/oauth/".length());
		boolean post = ex.getRequestMethod().equals("POST");
		String token = post ? null : ServiceStandIn.signedToken(ex);
		boolean byRequestToken = token != null && requestTokens.containsKey(token);
		if (action.equals("authorize") && (post || byRequestToken)) {
			// The form's POST comes from the browser, unsigned: the page checks its request token.
			ServiceStandIn.authorize(ex, query, true);
		} else if (token == null) {
			envelope(ex, 401, "Unauthorized: bad signature", null);
		} else if (action.equals("request") && token.isEmpty()) {
			String requestToken = ServiceStandIn.newRequestToken();
			envelope(ex, 200, "request token", tokenFields(requestToken, requestTokens.get(requestToken)));
		} else if (action.equals("sso") && byRequestToken && query.containsKey("sso_hint")) {
			Map<String, Object> sso = new LinkedHashMap<>();
			sso.put("oauth_token", token);
			sso.put("sso_hint", query.get("sso_hint"));
			envelope(ex, 200, "sso hint taken", sso);
		} else if (action.equals("new") && byRequestToken && query.containsKey("oauth_verifier")
				&& query.get("oauth_verifier").equals(authorized.get(token)) && verifiers.containsKey(query.get("oauth_verifier"))) {
			requestTokens.remove(token);
			authorized.remove(token);
			String accessToken = ServiceStandIn.issue(verifiers.remove(query.get("oauth_verifier")));
			envelope(ex, 200, "access token", tokenFields(accessToken, accessTokens.get(accessToken).secret));
		} else if (action.equals("verify") && ServiceStandIn.isLive(accessTokens.get(token))) {
			envelope(ex, 200, "verified", true);
		} else {
			envelope(ex, 401, "Unauthorized: refused", null);
		}
	}

	static Map<String, Object> tokenFields(String token, String secret) {
		Map<String, Object> fields = new LinkedHashMap<>();
		fields.put("oauth_token", token);
		fields.put("oauth_token_secret", secret);
		return fields;
	}
}
