package com.syrono.commonscore.data;

import com.google.gson.Gson;

/**
 * JSON 파서에서 사용할 용도.
 * 이 클래스의 멤버 변수 이름은 서버에서 정해놓은 이름이므로 임의로 변경하면 파싱이 제대로 되지 않을 수 있다.
 */
public class ResponseContainerData {
	public String result_code;
	public String severity;
	public String facility;
	public String detail_code;
	public String description;
	public String event_id;
	public String occurred;
	public String result;
	
	public ResponseContainerData() {
	}
	
	/**
	 * Overwrites every field, including with null from the source.
	 */
	public void copy(ResponseContainerData data) {
		this.result_code = data.result_code;
		this.severity = data.severity;
		this.facility = data.facility;
		this.detail_code = data.detail_code;
		this.description = data.description;
		this.event_id = data.event_id;
		this.occurred = data.occurred;
		this.result = data.result;
	}
	
	/**
	 * Container 에 error 등이 포함되어 JSON 파싱 시 사용해야 하는 함수.
	 * @param json http response로 부터 받은 문자열
	 */
	public void setFromJson(String json) {
		// Fields missing from the JSON come out null after the copy, replacing any earlier values.
		Gson gson = new Gson();
		copy(gson.fromJson(json, ResponseContainerData.class));
	}
}
