/*
 * Callback for an image download: imageLoaded passes the URL and the decoded Bitmap, and
 * imageLoadFailed passes nothing.
 */
package com.syrono.lecturecam.module;

import android.graphics.Bitmap;

public interface ImageDownloadInterface
{
	void imageLoaded( String url, Bitmap image );
	void imageLoadFailed( );
}
