/*
 * Callback receiving each upload status change together with an untyped data payload.
 */
package com.syrono.commonscore.event;

import com.syrono.commonscore.data.type.UploadStatus;

public interface UploadEventListener {
    void onStatusChanged(UploadStatus status, Object data);
}
