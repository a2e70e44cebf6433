/*
 * Request token and secret pair; adds no fields or behavior beyond BaseToken.
 */
package com.syrono.commonscore.data;

public class RequestToken extends BaseToken {
	public RequestToken() {		
	}
	
	public RequestToken(String oauthToken, String oauthTokenSecret) {
		super(oauthToken, oauthTokenSecret);
	}
}
