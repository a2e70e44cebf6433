/*
 * OAuth consumer key and secret, both null until set; OauthUtility.generateUrl returns null when
 * no ConsumerInfo is given.
 */
package com.syrono.commonscore.data;

public class ConsumerInfo {
	public String consumerKey = null;
	public String consumerSecret = null;
	
	public ConsumerInfo() {		
	}
	
	public ConsumerInfo(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}
}
