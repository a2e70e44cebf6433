/*
 * Gets FlingAnimation's per-step offsets, then onComplete once it has stopped moving.
 */
package com.syrono.lecturecam.widget.gestureimageview;

public interface FlingAnimationListener {

	public void onMove(float tx, float ty);

	public void onComplete();
}
