package com.syrono.commonscore;

import com.syrono.commonscore.data.ResponseContainerData;

/**
 * 설명: API 처리 시 에러 발생<br>
 * 		 서버에서 응답 한 Response 데이터를 포함.
 *
 */
public class CommonsCoreException extends Exception {

    private ResponseContainerData mResponseData;

    /**
     * API 처리 시 예외 생성
     *
     * @param data 서버에서 반환 된 결과데이터
     */
    public CommonsCoreException(ResponseContainerData data) {
        this.mResponseData = data;
    }

    /**
     * 결과 데이터 반환
     *
     * @return ResponseContainerData
     */
    public ResponseContainerData getResponseData() {
        return mResponseData;
    }

    @Override
    public String getMessage() {
        // Never returns null: a missing response container yields an empty message rather than a
        // null, so callers can log or display it directly.
        return (mResponseData == null) ? "" : mResponseData.description;
    }

}
