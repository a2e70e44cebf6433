/*
 * Status code and body text of one HTTP response, filled in by HttpUtility.
 */
package com.syrono.commonscore.data;

public class HttpResult {
	public static final int HTTP_OK = 200;
	public static final int NETWORK_ERROR = -200;
	public static final int SOCKET_CLOSED = -100;
	
	/**
	 * Zero until set; parseContainer treats any value other than HTTP_OK as an error.
	 */
	public int statusCode = 0;
	public String contents;
}
