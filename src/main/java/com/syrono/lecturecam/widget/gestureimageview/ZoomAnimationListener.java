/*
 * Callback that receives a zoom step at a scale around a focus point, then completion.
 */
package com.syrono.lecturecam.widget.gestureimageview;

public interface ZoomAnimationListener {

	public void onZoom(float scale, float focusX, float focusY);

	public void onComplete();
}
