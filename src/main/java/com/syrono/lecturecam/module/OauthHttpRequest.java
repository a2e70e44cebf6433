package com.syrono.lecturecam.module;

import android.net.Uri;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.DefaultHttpConst;
import com.syrono.lecturecam.config.SiteConfig;
import com.syrono.lecturecam.config.UserInfoConfig;
import com.syrono.lecturecam.data.HttpResult;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * OAuth 1.0 (HMAC-SHA1) signed request to the site's service, signed with signpost as
 * commonscore's OauthUtility does, with the app's consumer key and secret.
 * Call prepare first; addGetParams and addToken may then come in any order, since the request is
 * signed in request(), over the URL with all its query parameters.
 */
public class OauthHttpRequest {
	public enum RequestType {
		GET, POST
	}

	private RequestType mType;
	private String mUrl;
	private StringBuilder mQuery = new StringBuilder();
	private boolean mAddToken;

	public void prepare(RequestType type, String url) {
		mType = type;
		mUrl = url;
		// Resets the query and the token flag, so nothing carries over from the last request.
		mQuery.setLength(0);
		mAddToken = false;
	}

	/**
	 * A query parameter on the URL, for POST too.
	 */
	public void addGetParams(String key, String value) {
		// Keys and values are percent-encoded: key q with value a b gives ?q=a%20b, and later
		// pairs start with &.
		mQuery.append(mQuery.length() == 0 ? '?' : '&')
				.append(Uri.encode(key)).append('=').append(Uri.encode(value));
	}

	/**
	 * Signs with the logged-in user's access token and secret.
	 */
	public void addToken() {
		mAddToken = true;
	}

	/**
	 * Null on a transport failure; contents is set only for status 200.
	 */
	public HttpResult request() {
		HttpResult result = null;

		try {
			// The query goes on the URL for POST as well, so the body stays empty and signpost
			// signs the URL's parameters.
			String url = mUrl + mQuery;
			HttpUriRequest request = (mType == RequestType.POST) ? new HttpPost(url) : new HttpGet(url);

			// A new consumer per request, so token state is not shared between requests.
			OAuthConsumer consumer = new CommonsHttpOAuthConsumer(SiteConfig.CONSUMER_KEY, SiteConfig.CONSUMER_SECRET);
			if (mAddToken) {
				UserInfoConfig user = ConfigurationManager.getInstance().getUserInfoConfig();
				// The token is read now, not when addToken was called.
				consumer.setTokenWithSecret(user.oauthToken, user.oauthTokenSecret);
			}
			// Signed after every parameter is on the URL; changing the URL after this would break
			// the signature.
			consumer.sign(request);

			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", DefaultHttpConst.DEFAULT_TIME_OUT);
			HttpResponse response = client.execute(request);

			result = new HttpResult();
			result.statusCode = response.getStatusLine().getStatusCode();
			// Any other status returns with contents null, so callers must check statusCode.
			if (result.statusCode == HttpResult.HTTP_OK) {
				result.contents = EntityUtils.toString(response.getEntity(), DefaultHttpConst.DEFAULT_CHARSET);
			}
		} catch (Exception e) {
			// Signing, connection and read failures all end here as null.
			result = null;
		}

		return result;
	}
}
