/*
 * Chooses the upload worker subclass for a content type: documents and videos each get their own
 * worker, and any other type, or null, gives null, which callers must check.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.data.contentsdata.ContentType;

public class UploadWorkerFactory {
    public static UploadWorker create(ContentType contentType) {
        UploadWorker ret = null;

        if (contentType == ContentType.doc) {
            ret = new DocUploadWorker();
        } else if (contentType == ContentType.video) {
            ret = new VideoUploadWorker();
        }
        return ret;
    }
}
