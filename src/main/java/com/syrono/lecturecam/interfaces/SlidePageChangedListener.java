package com.syrono.lecturecam.interfaces;

/**
 * Single callback that receives the new position when the slide page changes.
 */
public interface SlidePageChangedListener {
	abstract void pageChanged(int position);
}
