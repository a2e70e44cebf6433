/*
 * Keeps the access token and its secret in a private SharedPreferences file. CommonsCoreSession
 * calls loadToken in initialize, saveToken from setAccessToken when saving is requested, and
 * clearToken from clear. All three do nothing, or return null, when the context is null.
 */
package com.syrono.commonscore;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrono.commonscore.data.AccessToken;

public class TokenManager {

    private static final String KEY_ACCESS_TOKEN = "commonscore.accessToken";
    private static final String KEY_TOKEN_SECRET = "commonscore.tokenSecret";

    private static final String EMPTY_STRING = "";
    private static final String PREFERENCE_NAME = "commonscore.prefernece";

    static public void saveToken(AccessToken token, Context context) {
        if (context == null) return;

        SharedPreferences pref = getSharedPref(context);
        final SharedPreferences.Editor editor = pref.edit();

        // token must be non-null, because its fields are read directly.
        editor.putString(KEY_ACCESS_TOKEN, token.token);
        editor.putString(KEY_TOKEN_SECRET, token.tokenSecret);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    static public AccessToken loadToken(Context context) {
        AccessToken token = null;

        if (context == null) return token;
        SharedPreferences pref = getSharedPref(context);

        String accessToken = pref.getString(KEY_ACCESS_TOKEN, EMPTY_STRING);
        String tokenSecret = pref.getString(KEY_TOKEN_SECRET, EMPTY_STRING);

        // If either value is missing or empty, the result is null, so a half-stored pair counts as
        // no stored login.
        if (accessToken != null && !accessToken.isEmpty() &&
                tokenSecret != null && !tokenSecret.isEmpty()) {
            token = new AccessToken(accessToken, tokenSecret);
        }

        return token;
    }

    static public void clearToken(Context context) {
        if(context == null) return;

        SharedPreferences pref = getSharedPref(context);
        final SharedPreferences.Editor editor = pref.edit();
        // clear removes every key in this preference file, not only the two token keys.
        editor.clear();
        editor.apply();
    }

    static private SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
