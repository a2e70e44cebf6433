/*
 * Lists the three outcomes of a token renewal: network error, failure and success.
 */
package com.syrono.lecturecam.data;

public enum RenewTokenResult
{
   NETWORK_ERROR,
   RENEW_FAIL,
   SUCCESS
}
