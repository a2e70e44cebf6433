/*
 * Callbacks that report, for a given AsyncImageView, either the loaded Bitmap or a failed load.
 */
package com.syrono.lecturecam.interfaces;

import android.graphics.Bitmap;

import com.syrono.lecturecam.widget.AsyncImageView;

public interface AsyncImageViewInterface {
	
	abstract void imageLoaded(AsyncImageView imageView, Bitmap bitmap);
	abstract void imageLoadFailed(AsyncImageView imageView);
}
