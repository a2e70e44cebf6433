/*
 * OAuth token and secret pair, both null until set; OauthUtility.createConsumer signs with them
 * when a token is given.
 */
package com.syrono.commonscore.data;

public class BaseToken {
	public String token = null;
	public String tokenSecret = null;
	
	public BaseToken() {		
	}
	
	public BaseToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}
}
