package com.syrono.lecturecam.config;

import com.syrono.lecturecam.data.SiteInfoData;

/**
 * 선택된 사이트와 그 서비스 URL.
 * The site's XML API lives under http://<domain>/xml/, the upload library's API under
 * http://<domain>/api. The consumer key and secret are the app's, as registered with the service.
 */
public class SiteConfig {
	/**
	 * The site list has a fixed address, as it is fetched before any site, and so any domain, is
	 * chosen.
	 */
	public static final String SITE_LIST_URL = "http://sites.example/site_list.xml";
	public static final String CONSUMER_KEY = "lecturecam-android";
	public static final String CONSUMER_SECRET = "f38c9d7e70c4db18ad6fa36001f40647";

	/**
	 * Never null: recording without login reads the id of this empty site.
	 */
	private SiteInfoData mSiteInfo = new SiteInfoData();

	public SiteInfoData getSiteInfo() {
		return mSiteInfo;
	}

	/**
	 * Every URL getter reads this site's domain, so a null site makes them throw.
	 */
	public void setSiteInfo(SiteInfoData siteInfo) {
		mSiteInfo = siteInfo;
	}

	public String getRequestTokenUrl() {
		return getXmlApiUrl("oauth/request");
	}

	/**
	 * The login page; it takes the request token as oauth_token.
	 */
	public String getAuthorizeUrl() {
		return getXmlApiUrl("oauth/authorize");
	}

	public String getNewTokenUrl() {
		return getXmlApiUrl("oauth/new");
	}

	public String getRenewTokenUrl() {
		return getXmlApiUrl("oauth/renew");
	}

	public String getVerifyTokenUrl() {
		return getXmlApiUrl("oauth/verify");
	}

	public String getUserInfoUrl() {
		return getXmlApiUrl("user");
	}

	public String getPolicyUrl() {
		return getXmlApiUrl("policy");
	}

	public String getProfileUrl() {
		return getXmlApiUrl("profile");
	}

	/**
	 * The service endpoint of the upload library (CommonsCoreSession).
	 */
	public String getServiceEndPoint() {
		// No trailing slash here, while the XML API paths get one after /xml.
		return "http://" + mSiteInfo.getDomain() + "/api";
	}

	private String getXmlApiUrl(String path) {
		// Built on each call from the current site, so a setSiteInfo applies to the next URL. The
		// domain goes in as it stands, without a scheme or slash.
		return "http://" + mSiteInfo.getDomain() + "/xml/" + path;
	}
}
