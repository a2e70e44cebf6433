package com.syrono.lecturecam.config;

import com.google.gson.Gson;

/**
 * 외부 연결을 위한 설정을 관리한다.
 * json으로 변환하여 hint로 활용하기 위한 파라미터를 멤버변수로 갖는다.
 */
public class ExternalLaunchConfig
{
	public String siteid;
	public String memberid;
	public long timestamp;
	public String signature;
	public String type;
	
	/**
	 * Only a type of exactly "1" marks an external launch.
	 */
	public boolean isExternalLaunchInstance()
	{
		return (type!= null && type.equals("1"));
	}
	
	/**
	 * Serialises the public fields as JSON through Gson.
	 */
	public String getSsoHint()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
