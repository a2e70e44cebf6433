package com.syrono.commonscore.data.type;

/**
 * 컨텐츠의 내용의 적용방식을 구분.
 */
public enum ContentSubType {
	zip, // zip 파일로 전달
	multipart, // multipart 로 전달
	youtube,
	vimeo,
	ted,
	slideshare,
	daumtvpot,
	mobile,
	none; // 지정하지 않음.
}
