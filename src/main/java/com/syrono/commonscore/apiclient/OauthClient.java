package com.syrono.commonscore.apiclient;

import com.syrono.commonscore.CommonsCoreException;
import com.syrono.commonscore.common.HttpUtility;
import com.syrono.commonscore.common.OauthUtility;
import com.syrono.commonscore.common.Util;
import com.syrono.commonscore.data.AccessToken;
import com.syrono.commonscore.data.RequestJSONResponse;
import com.syrono.commonscore.data.RequestToken;
import com.syrono.commonscore.data.ResponseContainerData;

import java.util.Map;

import oauth.signpost.OAuth;

/**
 * 설명: Oauth 관련 Process
 */
public class OauthClient extends DefaultClient {

	/**
	 * "oob" is the OAuth out-of-band callback: the verifier is handed to the user instead of a
	 * redirect, then passed to newToken.
	 */
	private static final String OAUTH_CALLBACK_URL = "oob";

	private static final String REQUEST_URL  = "/v2/oauth/request";
	private static final String SSO_URL = "/v2/oauth/sso";
	private static final String AUTHROIZE_URL = "/v2/oauth/authorize";
	private static final String NEW_URL = "/v2/oauth/new";
	private static final String VERIFY_URL = "/v2/oauth/verify";

	private static final String KEY_SSO_HINT     = "sso_hint";

	/**
	 * Request Token 요청
	 *
	 * @throws CommonsCoreException API 수행 중 에러 처리
	 * @return Request Token {@link com.syrono.commonscore.data.RequestToken}<br>
	 * 생성 실패 시 NULL 반환
	 */
	public RequestToken request() throws CommonsCoreException {

		final Map<String, String> parameters = createDefaultParameters();
		String path = Util.combieUrl(mSession.getEndPoint(), REQUEST_URL);
		// No access token yet at this step; the request is signed with the consumer credentials
		// and the callback only.
		String url = OauthUtility.generateUrl(OauthUtility.Method.GET, path,
				mSession.getConsumerInfo(), null, OAUTH_CALLBACK_URL, null, parameters);

		ResponseContainerData data = HttpUtility.requestGet(url);
		RequestToken token = parseRequestResponse(data);

		return token;
	}

	private RequestToken parseRequestResponse(ResponseContainerData data) throws CommonsCoreException {
		if (data == null) return null;

		RequestToken token = null;
		RequestJSONResponse apiResult = mGson.fromJson(data.result, RequestJSONResponse.class);
		
		if(apiResult == null)
			throw new CommonsCoreException(data);
		else
			token = new RequestToken(apiResult.oauth_token, apiResult.oauth_token_secret);

		return token;
	}

	/**
	 * SSO 요청
	 *
	 * @param token 토큰 정보 {@link com.syrono.commonscore.data.RequestToken}
	 * @param ssoHint Domain Hint 정보
	 * @throws CommonsCoreException API 수행 중 에러 처리
	 * @return sso 수행 여부
	 */
	public boolean sso(RequestToken token, String ssoHint) throws CommonsCoreException {
		final Map<String, String> parameters = createDefaultParameters();
		// The hint is percent-encoded before signing; an encoding failure returns false without
		// contacting the server.
		if(ssoHint != null) {
			try {
				parameters.put(KEY_SSO_HINT, OAuth.percentEncode(ssoHint));
			} catch (Exception e) {
				return false;
			}
		}

		String path = Util.combieUrl(mSession.getEndPoint(), SSO_URL);
		String url = OauthUtility.generateUrl(OauthUtility.Method.GET, path,
				mSession.getConsumerInfo(), token,  null, null, parameters);
		ResponseContainerData data = HttpUtility.requestGet(url);
		// Success means only that a response container came back; its content is not inspected.
		boolean result = data != null;

		return result;
	}

	/**
	 * URl 생성 utility URL 요청 dialog를 위해 browser에 전달되어야할 URL을 미리 생성
	 *
	 * @param token 토큰 정보 {@link com.syrono.commonscore.data.RequestToken}
	 * @return URL 요청
	 */
	public String getAuthorizeUrl(RequestToken token) {
		final Map<String, String> parameters = createDefaultParameters();
		String path = Util.combieUrl(mSession.getEndPoint(), AUTHROIZE_URL);
		// Builds and signs the URL without sending anything; the caller opens it in a browser so
		// the user can authorize the request token.
		String url = OauthUtility.generateUrl(OauthUtility.Method.GET, path, mSession.getConsumerInfo(),
				token, null, null, parameters);
		return url;
	}

	/**
	 * 새로운 TOKEN 요청. 인증을 거친 후 얻은 oauth-verifier로 access token 요청
	 * <br>
	 *
	 * @param token 토큰 정보 {@link com.syrono.commonscore.data.RequestToken}
	 * @param oauthVerifier 인증 정보
	 * @throws CommonsCoreException API 수행 중 에러 처리
	 * @return AccessToken - 유저정보 {@link  com.syrono.commonscore.data.AccessToken}
	 */
	public AccessToken newToken(RequestToken token, String oauthVerifier) throws CommonsCoreException {
		final Map<String, String> parameters = createDefaultParameters();

		String path = Util.combieUrl(mSession.getEndPoint(), NEW_URL);
		String url = OauthUtility.generateUrl(OauthUtility.Method.GET, path,
				mSession.getConsumerInfo(), token, null, oauthVerifier, parameters);

		ResponseContainerData data = HttpUtility.requestGet(url);
		AccessToken accessToken = parseNewTokenResponse(data);

		return accessToken;
	}

	private AccessToken parseNewTokenResponse(ResponseContainerData data) throws CommonsCoreException {
		if (data == null) return null;

		AccessToken token = null;
		RequestJSONResponse apiResult = mGson.fromJson(data.result, RequestJSONResponse.class);
		if(apiResult == null)
			throw new CommonsCoreException(data);
		else
			token = new AccessToken(apiResult.oauth_token, apiResult.oauth_token_secret);

		return token;
	}

	/**
	 * 클라이언트 인증 정보 점검 <br>
	 *
	 * @return 인증 상태 정보
	 *
	 * @throws CommonsCoreException API 수행 중 에러 처리
	 */
	public boolean verify() throws CommonsCoreException {
		final Map<String, String> parameters = createDefaultParameters();
		String path = Util.combieUrl(mSession.getEndPoint(), VERIFY_URL);
		String url = OauthUtility.generateUrl(OauthUtility.Method.GET, path,
				mSession.getConsumerInfo(), mSession.getAccessToken(), null, null, parameters);

		ResponseContainerData data =  HttpUtility.requestGet(url);
		// True whenever any response container is returned, without examining what it holds.
		boolean result = data != null;

		return result;
	}
}
