package com.syrono.lecturecam.config;

/**
 * 로그인한 사용자 정보와 OAuth access token.
 * Empty strings and a null token when nobody is logged in. profileImageUrl is the local path of
 * the downloaded profile photo (the menu loads it as a file), "" until there is one.
 */
public class UserInfoConfig {
	public String userId = "";
	public String userName = "";
	public String userEmail = "";
	public String userGroup = "";
	public String userGroupName = "";
	public String profileImageUrl = "";

	/**
	 * Null while nobody is logged in, unlike the empty-string fields; expireDate is 0 until a
	 * login sets it.
	 */
	public String oauthToken;
	public String oauthTokenSecret;
	/**
	 * Milliseconds since the epoch.
	 */
	public long expireDate;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}
