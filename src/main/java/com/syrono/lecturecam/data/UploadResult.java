/*
 * Lists the upload outcomes: success, general failure, and network, auth, storage and size-limit
 * failures.
 */
package com.syrono.lecturecam.data;

public enum UploadResult
{
   NETWORK_ERROR,
   FAIL_TO_UPLOAD,
   SUCCESS,
   AUTH_FAIL,
   NOT_ENOUGH_STORAGE,
   LIMIT_MAX_FILE_UPLOAD_SIZE
}
