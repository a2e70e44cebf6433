/*
 * Callbacks for an upload's stages: start, end of preparation, progress, stop, success with a
 * drive item id, or failure with a result.
 */
package com.syrono.lecturecam.interfaces;

import com.syrono.lecturecam.data.UploadResult;

public interface UploadEventListener {
	abstract void onStart();
	abstract void onPrepareFinish();
	abstract void onProgress(double progress);
	abstract void onStop();
	abstract void onSuccess(String driveItemId);
	abstract void onFail(UploadResult res);
}
