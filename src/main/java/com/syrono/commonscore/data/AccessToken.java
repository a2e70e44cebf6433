/*
 * Access token and secret pair; adds no fields or behavior beyond BaseToken.
 */
package com.syrono.commonscore.data;

public class AccessToken extends BaseToken {
	public AccessToken() {		
	}
	
	public AccessToken(String token, String tokenSecret) {
		super(token, tokenSecret);
	}
}
