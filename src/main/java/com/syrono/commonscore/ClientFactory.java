package com.syrono.commonscore;

import com.syrono.commonscore.apiclient.ContentsClient;
import com.syrono.commonscore.apiclient.OauthClient;
import com.syrono.commonscore.apiclient.UsersClient;

/**
 * 설명: Process Client 를 생성  
 */
public class ClientFactory {
	/**
	 * OAuth IO Client를 반환
	 *
	 * @return OauthClient
	 */
	public OauthClient getOauthClient(){ return new OauthClient(); }
	
	/**
	 * Contents IO Client를 반환
	 *
	 * @return ContentsClient
	 */
	public ContentsClient getContentsClient(){ return new ContentsClient(); }
	
	/**
	 * UserInfo IO Client를 반환
	 *
	 * @return UsersClient
	 */
	public UsersClient getUsersClient(){ return new UsersClient(); }
}
