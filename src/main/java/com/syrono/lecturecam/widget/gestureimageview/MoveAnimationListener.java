/*
 * Callback that receives one translation step given by tx and ty.
 */
package com.syrono.lecturecam.widget.gestureimageview;

public interface MoveAnimationListener {

	public void onMove(float tx, float ty);
}
