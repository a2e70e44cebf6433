package com.syrono.lecturecam.widget.gestureimageview;

/**
 * Callbacks from GestureImageView. Implementers must supply every method, including both onScale
 * overloads.
 */
public interface GestureImageViewListener {

	/** Called whenever the GestureImageView is touched */
	public void onTouch(float x, float y);
	
	/** Called whenever the GestureImageView is moved */
	public void onPosition(float pointX, float pointY);

	/**
	 * Called whenever the GestureImageView is scaled
	 * 
	 * @param scale
	 *            Relative scale to previous scale. Values greater than 1
	 *            indicate enlargement.
	 */
	public void onScale(float scale);

	public void onScale(float scale, int direction, int centerX, float x, float y);
}
