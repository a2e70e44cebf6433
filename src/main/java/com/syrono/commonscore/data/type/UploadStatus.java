package com.syrono.commonscore.data.type;

/**
 * Upload progress states reported through UploadEventListener.
 */
public enum UploadStatus {
    SUCCESS,//업로드 성공
    FAIL,//업로드 실패
    CANCEL,//업로드 취소
    UPLOADING//업로드중
}
