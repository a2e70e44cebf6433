package com.syrono.lecturecam.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syrono.commonscore.CommonsCoreSession;
import com.syrono.commonscore.data.AccessToken;
import com.syrono.commonscore.data.ConsumerInfo;
import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.LectureInfoConfig;
import com.syrono.lecturecam.config.SiteConfig;
import com.syrono.lecturecam.config.UserInfoConfig;
import com.syrono.lecturecam.data.SiteInfoData;
import com.syrono.lecturecam.generator.NewTokenXMLParser;
import com.syrono.lecturecam.generator.PolicyXMLParser;
import com.syrono.lecturecam.generator.ProfileXMLParser;
import com.syrono.lecturecam.generator.RecordingHubConfigXMLParser;
import com.syrono.lecturecam.generator.RenewTokenXMLParser;
import com.syrono.lecturecam.generator.RequestTokenXMLParser;
import com.syrono.lecturecam.generator.SiteListXMLParser;
import com.syrono.lecturecam.generator.TokenVerifier;
import com.syrono.lecturecam.generator.UserXMLParser;
import com.syrono.lecturecam.generator.XMLParser.ParseReturnCode;
import com.syrono.lecturecam.util.FileSystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 사이트 선택과 OAuth 로그인.
 * The constructor does no work, since WorkerManager may first build it on a background thread.
 * loadSiteInfo, the authorize URLs, login and autoLogin go to the network and run off the UI
 * thread; logout, isLoggedIn and the site getters do not. The selected site and the login (token,
 * secret, expiry, user id, and the site it belongs to) are saved in SharedPreferences.
 */
public class LoginWorker {
	private static final String SP_NAME = "login_shared_pref";
	private static final String SP_KEY_SELECTED_SITE_ID = "selected_site_id";
	private static final String SP_KEY_LOGIN_SITE_ID = "login_site_id";
	private static final String SP_KEY_TOKEN = "oauth_token";
	private static final String SP_KEY_TOKEN_SECRET = "oauth_token_secret";
	private static final String SP_KEY_EXPIRE_DATE = "expire_date";
	private static final String SP_KEY_USER_ID = "user_id";

	private static final String KEY_OAUTH_TOKEN = "oauth_token";
	private static final String KEY_SSO_HINT = "sso_hint";

	private List<SiteInfoData> mSiteList = new ArrayList<SiteInfoData>();
	private SiteInfoData mSelectedSite;
	private volatile boolean mLoggedIn;

	/**
	 * Reads the live site list, else the saved copy, else the asset, and restores the saved
	 * selection.
	 */
	public void loadSiteInfo() {
		FileSystemUtil.makeDir(ConfigurationManager.getInstance().getPathConfig().getLibraryDir(), false);

		SiteListXMLParser parser = new SiteListXMLParser();
		parser.Parse(SiteConfig.SITE_LIST_URL);
		List<SiteInfoData> siteList = parser.getStieInfoList();
		// Never null, even when every source fails.
		mSiteList = (siteList != null) ? siteList : new ArrayList<SiteInfoData>();

		String selectedId = getSharedPreference().getString(SP_KEY_SELECTED_SITE_ID, null);
		// A saved id that is no longer in the list leaves no site selected, and SiteConfig keeps
		// what it had.
		mSelectedSite = null;
		for (SiteInfoData site : mSiteList) {
			// With no saved id, equals(null) is false for every site, so nothing is selected.
			if (site.getId().equals(selectedId)) {
				mSelectedSite = site;
				getSiteConfig().setSiteInfo(site);
				break;
			}
		}
	}

	public List<SiteInfoData> getSiteList() {
		return mSiteList;
	}

	/**
	 * Null when no site is selected.
	 */
	public SiteInfoData getSelectedSite() {
		return mSelectedSite;
	}

	public void setSelectedSite(SiteInfoData site) {
		mSelectedSite = site;
		getSiteConfig().setSiteInfo(site);
		// Only the id is saved; loadSiteInfo later finds the site again by it in the fresh list.
		getSharedPreference().edit().putString(SP_KEY_SELECTED_SITE_ID, site.getId()).apply();
	}

	/**
	 * -1 when no site is selected.
	 */
	public int getSelectedSiteIndex() {
		// SiteInfoData does not override equals, so only the same object matches; a site from an
		// earlier list gives -1.
		return mSiteList.indexOf(mSelectedSite);
	}

	/**
	 * The selected site's login page for a new request token; null when no token can be had.
	 */
	public String getAuthroizeUrl() {
		RequestTokenXMLParser parser = new RequestTokenXMLParser();
		// Each call fetches a fresh request token.
		if (parser.Parse(getSiteConfig().getRequestTokenUrl()) != ParseReturnCode.Success) {
			return null;
		}
		// The token is percent-encoded: a token a/b becomes oauth_token=a%2Fb.
		return getSiteConfig().getAuthorizeUrl() + "?" + KEY_OAUTH_TOKEN + "=" + Uri.encode(parser.getOauthToken());
	}

	public String getAuthorizeUrlForSso(String ssoHint) {
		String url = getAuthroizeUrl();
		// Joined with & because the authorize URL already carries the oauth_token query.
		return (url == null) ? null : url + "&" + KEY_SSO_HINT + "=" + Uri.encode(ssoHint);
	}

	/**
	 * Trades the verifier of the login page for an access token. True only with a token; the user,
	 * policy and profile are then read too.
	 */
	public boolean login(String verifier) {
		NewTokenXMLParser parser = new NewTokenXMLParser();
		parser.initParams(verifier);
		if (parser.Parse(getSiteConfig().getNewTokenUrl()) != ParseReturnCode.Success) {
			return false;
		}

		// The user id is set before startSession, since loadUserInfo reads it.
		getUserInfoConfig().userId = parser.getUserId();
		setToken(parser.getOauthToken(), parser.getOauthTokenSecret(), parser.getExpireDate());
		// The site id is saved with the token, so autoLogin uses this token only for this site.
		getSharedPreference().edit()
				.putString(SP_KEY_LOGIN_SITE_ID, getSiteConfig().getSiteInfo().getId())
				.putString(SP_KEY_USER_ID, parser.getUserId())
				.apply();

		startSession();
		// True even when the user, policy, profile or hub reads fail, since startSession ignores
		// those results.
		return true;
	}

	/**
	 * Logs in again with the token saved for the selected site, renewing it first when it has
	 * expired. False without one, or when the service refuses it.
	 */
	public boolean autoLogin() {
		SharedPreferences pref = getSharedPreference();
		String token = pref.getString(SP_KEY_TOKEN, null);
		// A saved token is tried only for the site it was issued for.
		if (mSelectedSite == null || token == null
				|| !mSelectedSite.getId().equals(pref.getString(SP_KEY_LOGIN_SITE_ID, null))) {
			return false;
		}

		UserInfoConfig user = getUserInfoConfig();
		// Missing values give user id "", secret null and expiry 0, which counts as expired below.
		user.userId = pref.getString(SP_KEY_USER_ID, "");
		user.oauthToken = token;
		user.oauthTokenSecret = pref.getString(SP_KEY_TOKEN_SECRET, null);
		user.expireDate = pref.getLong(SP_KEY_EXPIRE_DATE, 0);

		// expireDate is in milliseconds since the epoch. An expired token is renewed first; the
		// token is verified only when it was still valid or the renewal succeeded.
		if ((user.expireDate <= System.currentTimeMillis() && !renewToken()) || !new TokenVerifier().verify()) {
			mLoggedIn = false;
			// Only the in-memory user is cleared; the saved token stays, so a later autoLogin
			// tries it again.
			clearUser();
			return false;
		}

		startSession();
		return true;
	}

	/**
	 * Runs on the UI thread: no network. The selected site is kept.
	 */
	public void logout() {
		// The flag drops first, so isLoggedIn is false before the user fields are cleared.
		mLoggedIn = false;
		clearUser();
		// apply writes in the background; the in-memory state is already cleared.
		getSharedPreference().edit()
				.remove(SP_KEY_LOGIN_SITE_ID)
				.remove(SP_KEY_TOKEN)
				.remove(SP_KEY_TOKEN_SECRET)
				.remove(SP_KEY_EXPIRE_DATE)
				.remove(SP_KEY_USER_ID)
				.apply();
		CommonsCoreSession.getInstance().clear();
	}

	public boolean isLoggedIn() {
		return mLoggedIn;
	}

	/**
	 * Reads the user of the current token into UserInfoConfig (the cached copy when the service
	 * can't be reached). Null on failure; ProfileManager takes the photo URL from the result.
	 */
	UserXMLParser loadUserInfo() {
		UserInfoConfig user = getUserInfoConfig();
		UserXMLParser parser = new UserXMLParser();
		// Needs userId; after clearUser it is empty.
		parser.initParams(user.userId);
		if (parser.Parse(getSiteConfig().getUserInfoUrl()) != ParseReturnCode.Success) {
			return null;
		}

		user.userName = parser.getUserName();
		user.userEmail = parser.getUserEmail();
		user.userGroup = parser.getUserGroup();
		user.userGroupName = parser.getUserGroupName();
		return parser;
	}

	/**
	 * On success the renewed token replaces the old one in memory and in SharedPreferences; on
	 * failure nothing changes.
	 */
	private boolean renewToken() {
		RenewTokenXMLParser parser = new RenewTokenXMLParser();
		if (parser.Parse(getSiteConfig().getRenewTokenUrl()) != ParseReturnCode.Success) {
			return false;
		}
		setToken(parser.getOauthToken(), parser.getOauthTokenSecret(), parser.getExpireDate());
		return true;
	}

	/**
	 * Keeps the token in memory and saved.
	 */
	private void setToken(String token, String tokenSecret, long expireDate) {
		UserInfoConfig user = getUserInfoConfig();
		user.oauthToken = token;
		user.oauthTokenSecret = tokenSecret;
		user.expireDate = expireDate;
		// apply writes in the background; the in-memory copy can be used at once.
		getSharedPreference().edit()
				.putString(SP_KEY_TOKEN, token)
				.putString(SP_KEY_TOKEN_SECRET, tokenSecret)
				.putLong(SP_KEY_EXPIRE_DATE, expireDate)
				.apply();
	}

	/**
	 * With a valid token: reads the user, the upload policy, the capture profile and the site's
	 * recording hub (null when the site has none), and opens the upload library's session.
	 */
	private void startSession() {
		// The result is ignored: a failed user read does not stop the session.
		loadUserInfo();

		ConfigurationManager cnfManager = ConfigurationManager.getInstance();
		PolicyXMLParser policyParser = new PolicyXMLParser();
		// On failure the earlier policy or profile config stays in place.
		if (policyParser.Parse(getSiteConfig().getPolicyUrl()) == ParseReturnCode.Success) {
			cnfManager.setPolicyConfig(policyParser.getPolicyConfig());
		}
		ProfileXMLParser profileParser = new ProfileXMLParser();
		if (profileParser.Parse(getSiteConfig().getProfileUrl()) == ParseReturnCode.Success) {
			cnfManager.setProfileConfig(profileParser.getProfileConfig());
		}
		RecordingHubConfigXMLParser hubParser = new RecordingHubConfigXMLParser();
		// The end point is overwritten on every session start, so one from an earlier site is not
		// kept.
		hubParser.Parse(getSiteConfig().getSiteInfo().getRecordingHubConfig());
		LectureInfoConfig.getInstance().hubApiEndPointUrl = hubParser.getHubApiEndPointUrl();

		UserInfoConfig user = getUserInfoConfig();
		CommonsCoreSession session = CommonsCoreSession.getInstance();
		session.initialize(getSiteConfig().getServiceEndPoint(),
				new ConsumerInfo(SiteConfig.CONSUMER_KEY, SiteConfig.CONSUMER_SECRET), LectureCamApp.getContext());
		// mLoggedIn is set only after the session holds the token, so isLoggedIn never reports a
		// session without one.
		session.setAccessToken(new AccessToken(user.oauthToken, user.oauthTokenSecret), true);

		mLoggedIn = true;
	}

	private void clearUser() {
		UserInfoConfig user = getUserInfoConfig();
		// Strings reset to "" and the token to null; profileImageUrl too, so no earlier user's
		// photo path remains.
		user.userId = "";
		user.userName = "";
		user.userEmail = "";
		user.userGroup = "";
		user.userGroupName = "";
		user.profileImageUrl = "";
		user.oauthToken = null;
		user.oauthTokenSecret = null;
		user.expireDate = 0;
	}

	private SharedPreferences getSharedPreference() {
		return LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private SiteConfig getSiteConfig() {
		return ConfigurationManager.getInstance().getSiteConfig();
	}

	private UserInfoConfig getUserInfoConfig() {
		return ConfigurationManager.getInstance().getUserInfoConfig();
	}
}
