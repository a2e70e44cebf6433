/*
 * Carries a status code and body text, where negative codes stand for socket, connection and auth
 * failures.
 */
package com.syrono.lecturecam.data;

public class HttpResult
{
   public static final int HTTP_OK = 200;
   public static final int SOCKET_CLOSED = -100;
   public static final int CONNECT_REFUSED = -200;
   public static final int AUTH_FAIL = -300;

   public int statusCode;
   public String contents;
}
