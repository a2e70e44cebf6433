/*
 * Base for the API clients. Each instance is bound to the singleton CommonsCoreSession and its own
 * Gson. It builds the default parameter map, which carries the session culture reduced to one of
 * three language tags.
 */
package com.syrono.commonscore.apiclient;

import com.google.gson.Gson;
import com.syrono.commonscore.CommonsCoreSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 설명: Recorder Rest API Factory Proxy<br>
 * 		 서비스별 ApiServer의 기본 설정 정보들을 포함한다.
 */
public class DefaultClient {

    private static final String KEY_CULTURE  = "culture";

    /** Context를 갖는 세션 객체 */
	protected CommonsCoreSession mSession;

    /** JSON Library 사용. */
	protected Gson mGson;

    public DefaultClient() {
    	this.mSession = CommonsCoreSession.getInstance();
		this.mGson = new Gson();
    }

    /**
     * A fresh mutable map is returned on each call, so subclasses can add keys such as user_id.
     */
    protected Map<String, String> createDefaultParameters() {
    	final Map<String, String> parameters = new HashMap<>();
    	String cultureData = getLocaleString(mSession.getCulture());
    	parameters.put(KEY_CULTURE, cultureData);
        return parameters;
    }

    /**
     * Locale.KOREA or Locale.KOREAN gives "ko-KR", and JAPAN or JAPANESE gives "ja-JP". Any other
     * locale, such as Locale.FRANCE, gives "en-US". The culture must be non-null.
     */
    private String getLocaleString(Locale culture) {
        if(!culture.equals(Locale.KOREA) && !culture.equals(Locale.KOREAN)) {
            if(!culture.equals(Locale.JAPAN) && !culture.equals(Locale.JAPANESE)) {
                return "en-US";
            } else {
                return "ja-JP";
            }
        } else {
            return "ko-KR";
        }
    }
}
