/*
 * Loads a user's profile, trying the server first and falling back to a local cached file.
 * initParams supplies the user id sent with the request. Parse creates the local user-info
 * directory, tries the web request and, when it succeeds, saves the received XML locally. Either
 * way it then reads six required fields from the root element into the fields the getters return.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.HttpPoster;
import com.syrono.lecturecam.module.OauthHttpRequest;
import com.syrono.lecturecam.util.FileSystemUtil;

import java.net.HttpURLConnection;

import org.w3c.dom.Element;

/**
 * The type User xml parser.
 */
public class UserXMLParser extends XMLParser {
    private String mUserId;
    private String mUserName;
    private int mUserType;
    private String mUserEmail;
    private String mUserGroup;
    private String mUserGroupName;
    private String mProfileImageUrl;

    /**
     * Must be called before Parse for the server to be asked at all; with no id, getUserXmlFromWeb
     * returns false at once and only the local file is read.
     */
    public void initParams(String user_id) {
        mUserId = user_id;
    }

    @Override
    public ParseReturnCode Parse(String filepath) {

        // The filepath argument is used as the request URL, while the local file location comes
        // from PathConfig.
        String localUserXmlPath = getPathConfig().getLocalUserInfoXMLPath();
        FileSystemUtil.makeDir(getPathConfig().getLibraryUserInfoDir(), false);

        // On success the server's response is the document parsed below, and it is saved over the
        // local copy so the cache follows the latest reply.
        boolean result = getUserXmlFromWeb(filepath);
        if (result) {
            saveXml(localUserXmlPath);
        } else {
            // user info 받아오는 거 실패하면 local의 user info 파일 사용.
            if (!Connect(localUserXmlPath)) {
                return ParseReturnCode.NotExistFile;
            }
        }
        return parseUserXml(mRootElement);
    }

    private boolean getUserXmlFromWeb(String url) {
        boolean ret = false;

        if (mUserId == null) {
            return ret;
        }

        HttpPoster post = new HttpPoster();
        post.setUrl(url);

        OauthHttpRequest request = new OauthHttpRequest();
        // The request is a POST carrying the token and user_id; a null result or any non-200
        // status leaves ret false, which sends Parse to the local file.
        request.prepare(OauthHttpRequest.RequestType.POST, url);
        request.addToken();
        request.addGetParams(UserXMLTagTable.KEY_USER_ID, mUserId);

        HttpResult result = request.request();
        if (result == null || result.statusCode != HttpURLConnection.HTTP_OK) {
        } else {
            this.setDocumentElement(result.contents);
            ret = true;
        }

        return ret;
    }

    private ParseReturnCode parseUserXml(Element root_element) {

        // mUserId is overwritten with the id in the XML, which for the cached file may differ from
        // the one given to initParams. The first missing element returns InvalidFormat and leaves
        // the later fields with their earlier values.
        mUserId = getElementData(root_element, UserXMLTagTable.XML_USER_ID);
        if (mUserId == null) {
            return ParseReturnCode.InvalidFormat;
        }

        mUserName = getElementData(root_element, UserXMLTagTable.XML_USER_NAME);
        if (mUserName == null) {
            return ParseReturnCode.InvalidFormat;
        }

        mUserEmail = getElementData(root_element, UserXMLTagTable.XML_USER_EMAIL);
        if (mUserEmail == null) {
            return ParseReturnCode.InvalidFormat;
        }

        mUserGroup = getElementData(root_element, UserXMLTagTable.XML_USER_GROUP);
        if (mUserGroup == null) {
            return ParseReturnCode.InvalidFormat;
        }

        mUserGroupName = getElementData(root_element, UserXMLTagTable.XML_USER_GROUP_NAME);
        if (mUserGroupName == null) {
            return ParseReturnCode.InvalidFormat;
        }

        mProfileImageUrl = getElementData(root_element, UserXMLTagTable.XML_PROFILE_IMAGE);
        if (mProfileImageUrl == null) {
            return ParseReturnCode.InvalidFormat;
        }

        return ParseReturnCode.Success;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Gets user name.
     *
     * @return the user name
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Gets user type.
     *
     * @return the user type
     */
    public int getUserType() {
        return mUserType;
    }

    /**
     * Gets user email.
     *
     * @return the user email
     */
    public String getUserEmail() {
        return mUserEmail;
    }

    /**
     * Gets user group.
     *
     * @return the user group
     */
    public String getUserGroup() {
        return mUserGroup;
    }

    /**
     * Gets user group name.
     *
     * @return the user group name
     */
    public String getUserGroupName() {
        return mUserGroupName;
    }

    /**
     * Gets profile image url.
     *
     * @return the profile image url
     */
    public String getProfileImageUrl() {
        return mProfileImageUrl;
    }

    private PathConfig getPathConfig() {
        return ConfigurationManager.getInstance().getPathConfig();
    }
}
