/*
 * Shared HTTP constants; the user agent suffix begins with a space so it can be appended to an
 * existing agent string.
 */
package com.syrono.lecturecam.config;

/**
 * Http 통신 설정
 */
public class DefaultHttpConst {
	public static final String COMMONS_CAPTURE_USER_AGENT = " (CommonsCapture)";
	public static final int DEFAULT_TIME_OUT = 5000;
	public static final int HTTP_OK = 200;
    public static final String MULTIPART_ENCTYPE = "multipart/form-data";
    public static final String DEFAULT_CHARSET = "UTF-8";
	public static final String JS_INTERFACE_NAME = "commomonscapture";
}
