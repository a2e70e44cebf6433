/*
 * Checks with the server whether the token is valid. It sends a GET to the configured verify-token
 * URL, carrying x=isValid and the token that addToken attaches, and turns the reply into a
 * boolean.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.SiteConfig;
import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.OauthHttpRequest;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * The type Token verifier.
 */
public class TokenVerifier {
    public static final String VERIFY_TOKEN_STRING = "isValid";
    public static final String KEY_VERIFY_TEXT = "x";
    public static final String KEY_SUCCEED = "succeed";

    /**
     * Verify boolean.
     *
     * @return the boolean
     */
    public boolean verify() {
        OauthHttpRequest request = new OauthHttpRequest();

        request.prepare(OauthHttpRequest.RequestType.GET, getSiteConfig().getVerifyTokenUrl());
        request.addGetParams(KEY_VERIFY_TEXT, VERIFY_TOKEN_STRING);
        request.addToken();

        HttpResult result = request.request();
        return parseResult(result);
    }

    private boolean parseResult(HttpResult result) {
        if (result == null) {
            return false;
        }

        // True needs three things: a non-null result, HTTP 200, and a body that starts with
        // "succeed" once lowercased. So "Succeeded" passes, while a 200 reply with any other body
        // fails.
        if (result.statusCode != HttpURLConnection.HTTP_OK) {
            return false;
        }

        String contents = result.contents;
        return contents.toLowerCase(Locale.getDefault()).startsWith(KEY_SUCCEED);
    }

    private SiteConfig getSiteConfig() {
        return ConfigurationManager.getInstance().getSiteConfig();
    }
}
