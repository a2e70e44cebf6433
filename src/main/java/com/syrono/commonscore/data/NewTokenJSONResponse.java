package com.syrono.commonscore.data;

/**
 * JSON 파서에서 사용할 용도.
 * 이 클래스의 멤버 변수 이름은 서버에서 정해놓은 이름이므로 임의로 변경하면 파싱이 제대로 되지 않을 수 있다.
 */
public class NewTokenJSONResponse {
	/**
	 * The field name is spelled as it stands; renaming it breaks parsing.
	 */
	public String oatuh_token;
	public String oauth_token_secret;
}
