/*
 * One animation step for a view over an elapsed time. FlingAnimation returns true while still
 * moving.
 */
package com.syrono.lecturecam.widget.gestureimageview;

public interface Animation {

	public boolean update(GestureImageView view, long time);
}
