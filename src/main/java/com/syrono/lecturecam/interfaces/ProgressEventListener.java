/*
 * Callbacks that report a progress value as a double and a cancellation.
 */
package com.syrono.lecturecam.interfaces;

public interface ProgressEventListener {
	abstract void onProgress(double progress);
	abstract void onCancel();
}
