/*
 * Shows one image in a zoomable GestureImageView, with a progress bar while the image is fetched.
 * init must run first: it inflates the layout holding the progress bar and adds the
 * GestureImageView, and most other methods dereference those views. A load hides the current
 * bitmap, shows the progress bar and asks the ImageDownloader singleton for the image, with this
 * view as the callback. ImagePathData loads go through a background task, while URI loads call the
 * downloader directly. imageLoaded shows a non-null bitmap and imageLoadFailed clears the image,
 * and both are forwarded to the optional AsyncImageViewInterface.
 */
package com.syrono.lecturecam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.ImagePathData;
import com.syrono.lecturecam.interfaces.AsyncImageViewInterface;
import com.syrono.lecturecam.module.ImageDownloadInterface;
import com.syrono.lecturecam.module.ImageDownloader;
import com.syrono.lecturecam.widget.gestureimageview.GestureImageView;
import com.syrono.lecturecam.widget.gestureimageview.GestureImageViewListener;

public class AsyncImageView extends FrameLayout implements ImageDownloadInterface {

    private GestureImageView mImageView; // 이미지
    private ProgressBar mProgressBar; // 로딩중 프로그래스바
    /**
     * The last requested ImagePathData. A URI load sets it to null, so the next non-null
     * ImagePathData request reloads.
     */
    private ImagePathData mImagePathData = null;
    private AsyncImageViewInterface asyncImageViewInterface;
    
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isTouchEnabled() {
    	return (mImageView == null)? false : mImageView.isTouchEnabled();
    }

    public void setTouchEnabled(boolean enable) {
    	if (mImageView != null)
    		mImageView.setTouchEnabled(enable);
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
    	if (mImageView != null)
    		mImageView.setGestureImageViewListener(listener);
    }

    public void init(AsyncImageViewInterface asyncImageViewInterface) {
    	this.asyncImageViewInterface = asyncImageViewInterface;
    	
        // The views are created once, so repeated init calls only replace the callback.
        if (mImageView == null && mProgressBar == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.async_image_view, this, true);

            // Add GestureImageView
            mImageView = new GestureImageView(LectureCamApp.getContext());
            // Added last, so it draws above the inflated views. Loads set it INVISIBLE while the
            // progress bar is shown.
            addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            mProgressBar = (ProgressBar) findViewById(R.id.asyncImageProgressBar);
        }
    }

    public GestureImageView getGestureImageView() {
    	return mImageView;
    }

    public void loadImage(ImagePathData imagePathData) {
    	// Compares by reference. Passing the same object again keeps the current image and skips
    	// the download, while an equal but separate object reloads.
    	if (mImagePathData != imagePathData) {
    		loadBitmap(null);  // 기존에 있던 이미지를 지운다.
    		startLoading();  // 로딩이 시작된다.(progress bar를 보여준다)
	        mImagePathData = imagePathData;
	        
	        // mImagePathData is assigned before execute because the background task reads the
	        // field instead of taking a parameter.
	        new ImageLoadTask().execute();
    	}
    }
    
    public void reset() {
    	// 줌이 된 상태에서 다른 이미지로 넘어갈 때 줌상태를 초기 상태로 만든다.
    	if (mImageView != null) {
    		mImageView.reset();
    	}
    }

    public void loadImage(String imgUri) {
    	mImagePathData = null;
    	
        loadBitmap(null);// 기존에 있던 이미지를 지운다.
        startLoading(); // 로딩이 시작된다.(progress bar를 보여준다)
        
        ImageDownloader.getInstance().download(imgUri, AsyncImageView.this, true);
    }

    /**
     * Requires init. A null argument hides the view and leaves its previous bitmap in place.
     */
    public void loadBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            mImageView.setVisibility(View.INVISIBLE);
        } else {
            mImageView.setImageBitmap(bitmap);
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void imageLoaded(String url, Bitmap loadedImage) {
        // A null bitmap is ignored, so neither the view nor the interface is updated.
        if (loadedImage != null) {
        	finishLoading();
            loadBitmap(loadedImage); // 받아온 비트맵을 채워넣는다.
            
            if (asyncImageViewInterface != null) {
            	asyncImageViewInterface.imageLoaded(this, loadedImage);
            }
        }
    }

    public void startLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void finishLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void imageLoadFailed() {
        loadBitmap(null);
        
        if (asyncImageViewInterface != null) {
        	asyncImageViewInterface.imageLoadFailed(this);
        }
    }
    
    /**
     * Delegates to GestureImageView. SlideViewPager uses the answer to decide how a horizontal
     * drag is handled.
     */
    public boolean canScroll(int dx) {
    	return mImageView.canScroll(dx);
    }
    
    /**
     * Runs the ImageDownloader call off the UI thread for ImagePathData loads.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
    	
		@Override
		protected Void doInBackground(Void... params) {
			ImageDownloader.getInstance().download(mImagePathData, AsyncImageView.this, true, false);
			
			return null;
		}
    	
    }
}
