package com.syrono.commonscore.data.type;

/**
 * 컨텐츠의 형태를 구분 - XML과 상호변환을 위해 사용.
 */
public enum ContentType {
	embed, // 임베드
	pdf, // PDF 문서
	movie, // 무비 파일
	photoset, // 포토셋
	ssz, // SSZ 파일
	syncthink, // SyncThink
    syncslide,      //SyncSlide
    lecturecam      //LectureCam
}
