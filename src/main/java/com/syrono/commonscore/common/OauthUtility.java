/*
 * Produces OAuth-signed URL strings with the signpost library. generateUrl builds a consumer from
 * the consumer key and secret, an optional token, a fresh random nonce and optional callback and
 * verifier, appends caller parameters to the path as a query string, then signs. GET signing hands
 * the URL to signpost's sign(String); POST signing signs a throwaway HttpPost and moves its
 * Authorization header parameters into the URL. Any signing exception, or a missing path or
 * consumerInfo, gives null.
 */
package com.syrono.commonscore.common;

import com.syrono.commonscore.data.BaseToken;
import com.syrono.commonscore.data.ConsumerInfo;

import java.util.Map;
import java.security.SecureRandom;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.http.HttpParameters;

import org.apache.http.client.methods.HttpPost;

public class OauthUtility {
	public enum Method {
		GET, POST
	}

	// oauth key
	public static final String KEY_OAUTH_AUTHORIZATION = "Authorization";
	public static final String KEY_OAUTH_CALLBACK = "oauth_callback";
	public static final String KEY_OAUTH_VERIFIER = "oauth_verifier";
	public static final String KEY_OAUTH_NONCE = "oauth_nonce";

	/**
	 * One SecureRandom shared by all calls for nonce generation.
	 */
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();
	
	public static String generateUrl(Method method, String path,
			ConsumerInfo consumerInfo, BaseToken token, String callback,
			String verifier, Map<String, String> additionalParmas) {
		String result = null;
		
		// Only path and consumerInfo are required; token, callback, verifier and additional
		// parameters may be null.
		if (path == null || consumerInfo == null) {
			return result;
		}

		OAuthConsumer consumer = createConsumer(consumerInfo, token, callback, verifier);		
		String url = addParametersToUrl(path, additionalParmas);
		// Any method other than GET, including null, takes the POST route.
		if (method == Method.GET) {
			result = OauthUtility.getSignedUrlStringForGet(consumer, url);
		} else {
			// Whether a parameter map was passed decides whether the POST route continues the
			// query with '&' or starts it with '?'.
			result = OauthUtility.getSignedUrlStringForPost(consumer, url, (additionalParmas!=null));
		}

		return result;
	}

	private static OAuthConsumer createConsumer(ConsumerInfo consumerInfo,
			BaseToken token, String callback, String verifier) {
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
				consumerInfo.consumerKey, consumerInfo.consumerSecret);

		if (token != null) {
			consumer.setTokenWithSecret(token.token, token.tokenSecret);
		}

		// generate nonce
		HttpParameters additinalParmas = new HttpParameters();
		// The nonce is supplied as an additional parameter so each signature carries a value from
		// generateOauthNonce.
		additinalParmas.put(OauthUtility.KEY_OAUTH_NONCE, generateOauthNonce());

		// set additional params
		if (callback != null) {
			additinalParmas.put(KEY_OAUTH_CALLBACK, callback);
		}

		// set additional params
		if (verifier != null) {
			additinalParmas.put(KEY_OAUTH_VERIFIER, verifier);
		}

		consumer.setAdditionalParameters(additinalParmas);

		return consumer;
	}

	private static String addParametersToUrl(String url,
			Map<String, String> additionalParmas) {
		if (additionalParmas == null) {
			return url;
		}

		int index = 0;
		for (String key : additionalParmas.keySet()) {
			String value = additionalParmas.get(key);

			// The first pair starts the query and later ones are chained; for example {a=1, b=2}
			// on "/x" gives "/x?a=1&b=2", in keySet order, with keys and values appended as given.
			char c = (index++ == 0) ? '?' : '&';
			url += c + key + "=" + value;
		}

		return url;
	}

	private static String getSignedUrlStringForGet(OAuthConsumer consumer,
			String url) {
		String result = null;

		try {
			result = consumer.sign(url);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	private static String getSignedUrlStringForPost(OAuthConsumer consumer,
			String url, boolean additionalParamExists) {
		String result = null;

		try {
		    HttpPost request = new HttpPost(url);
		    consumer.sign(request);
		    
		    String hearder = request.getHeaders(OauthUtility.KEY_OAUTH_AUTHORIZATION)[0].getValue();
			// For example, a header of OAuth oauth_nonce="5", oauth_token="t" becomes
			// oauth_nonce=5&oauth_token=t after dropping the prefix and quotes and turning each ",
			// " into '&'.
			hearder = hearder.substring("OAuth ".length(), hearder.length());
			hearder = hearder.replaceAll("\"", "");
			hearder = hearder.replaceAll(", ", "&");

			char c = (additionalParamExists) ? '&' : '?';
			result = url + c + hearder;
		} catch (Exception e) {
			result = null;
		}
		
		return result;
	}
	
	private static String generateOauthNonce() {
		// Masking with Long.MAX_VALUE clears the sign bit, so the nonce is a non-negative decimal
		// number.
		long nonce = NONCE_RANDOM.nextLong() & Long.MAX_VALUE;
	
		return Long.toString(nonce);
	}	
}
