/*
 * Fetches a user's profile and storage information. Both public methods follow the same steps.
 * They start from the default culture parameters, add user_id when given, and sign a GET with the
 * session's consumer and access token. They then send the request and parse the JSON result into
 * the target type. A null response gives null, while a reply that Gson turns into null throws a
 * CommonsCoreException carrying the server data.
 */
package com.syrono.commonscore.apiclient;

import com.syrono.commonscore.CommonsCoreException;
import com.syrono.commonscore.common.HttpUtility;
import com.syrono.commonscore.common.OauthUtility;
import com.syrono.commonscore.common.Util;
import com.syrono.commonscore.data.ResponseContainerData;
import com.syrono.commonscore.data.StorageInfo;
import com.syrono.commonscore.data.UserInfo;

import java.util.Map;

/**
 * 설명: users 관련 Process
 */
public class UsersClient extends DefaultClient {

	private static final String KEY_USER_ID  = "user_id";
	
	private static final String PROFILE_URL  = "/v2/users/profile";
	private static final String STORAGE_URL  = "/v2/users/storage";

	/**
	 * 유저정보 조회
	 *
	 * @param userId 대상 유저 ID(optional.)
	 * @return 유저 정보
	 * @throws CommonsCoreException API 수행 중 에러 처리
	 */
	public UserInfo getUserInfo(String userId) throws CommonsCoreException {

		final Map<String, String> parameters = createDefaultParameters();
		// With a null userId, the parameter is left out entirely rather than sent empty.
		if(userId != null) 
			parameters.put(KEY_USER_ID, userId);
		
		String path = Util.combieUrl(mSession.getEndPoint(), PROFILE_URL);

		String url = OauthUtility.generateUrl(OauthUtility.Method.GET, path, mSession.getConsumerInfo(),
				mSession.getAccessToken(), null, null, parameters);

		ResponseContainerData data = HttpUtility.requestGet(url);
		UserInfo info = parseProfileResponse(data);
		return info;
	}

	private UserInfo parseProfileResponse(ResponseContainerData data) throws CommonsCoreException {
		// A null response returns null, which is distinct from the exception thrown below.
		if (data == null) return null;

		UserInfo info = mGson.fromJson(data.result, UserInfo.class);
		if (info == null) {
			throw new CommonsCoreException(data);
		}

		return info;
	}

	/**
	 * AccessToken으로 할당 받은 스토리지 정보
	 *  
	 * @param userId 대상 유저 ID(optional.)
	 * @return 스토리지 정보
	 * @throws CommonsCoreException API 수행 중 에러 처리
	 */
	public StorageInfo getStorageInfo(String userId) throws CommonsCoreException {

		final Map<String, String> parameters = createDefaultParameters();
		// Same optional handling as in getUserInfo: user_id is added only when non-null.
		if(userId != null) 
			parameters.put(KEY_USER_ID, userId);

		String path = Util.combieUrl(mSession.getEndPoint(), STORAGE_URL);

		String url = OauthUtility.generateUrl(OauthUtility.Method.GET, path, mSession.getConsumerInfo(),
				mSession.getAccessToken(), null, null, parameters);

		ResponseContainerData data = HttpUtility.requestGet(url);
		StorageInfo info = parseStorageResponse(data);

		return info;
	}

	private StorageInfo parseStorageResponse(ResponseContainerData data) throws CommonsCoreException {
		if (data == null) return null;

		// If Gson yields null, the server reply is wrapped in the exception so callers can read
		// its description.
		StorageInfo info = mGson.fromJson(data.result, StorageInfo.class);
		if (info == null) 
			throw new CommonsCoreException(data);

		return info;
	}
}
