/*
 * Turns an array of ImagePathData into swipeable AsyncImageView pages. Each page is created on
 * demand, gets its position as view id and starts loading its image at once. The page view itself
 * is the key object the pager tracks. setPrimaryItem remembers the current page. When the primary
 * position changes, it resets the previous page's zoom and reports the new position to the
 * SlidePageChangedListener.
 */
package com.syrono.lecturecam.widget.gestureimageview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.data.ImagePathData;
import com.syrono.lecturecam.interfaces.SlidePageChangedListener;
import com.syrono.lecturecam.widget.AsyncImageView;

public class SlideImageAdapter extends PagerAdapter {
	private ImagePathData[] mImagePathList;
	private AsyncImageView mCurrentView;
	private SlidePageChangedListener mSlidePageChangedListener;
	private GestureImageViewListener mGestureImageViewListener;
	
	public SlideImageAdapter(ImagePathData[] imagePathList, SlidePageChangedListener pageChangedListener, GestureImageViewListener gestureImageviewListener) {
		mImagePathList = imagePathList;
		mSlidePageChangedListener = pageChangedListener;
		mGestureImageViewListener = gestureImageviewListener;
	}
	
	@Override
	public int getCount() {
		return mImagePathList.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AsyncImageView imageView = new AsyncImageView(LectureCamApp.getContext());
		// A null interface means load results are not reported to any caller.
		imageView.init(null);
		imageView.setGestureImageViewListener(mGestureImageViewListener);
		
		imageView.setTouchEnabled(true);
		// SlideViewPager finds the current page by this id through findViewById(getCurrentItem()).
		imageView.setId(position);
		container.addView(imageView);
		imageView.loadImage(mImagePathList[position]);
		
		return imageView;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager)collection).removeView((View)view);
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this repeatedly for the same page, and only a change of position resets
		// and notifies. The first page never triggers pageChanged, because mCurrentView is still
		// null then.
		if (mCurrentView != null && mCurrentView.getId() != position) {
			mCurrentView.reset();
			onPageChanged(position);
		}

		mCurrentView = (AsyncImageView)object;
		
		super.setPrimaryItem(container, position, object);
	}

	public AsyncImageView getCurrentView() {
		return mCurrentView;
	}

	public GestureImageView getCurrentGestureImageView() {
		return (mCurrentView != null)? mCurrentView.getGestureImageView() : null;
	}
	
	private void onPageChanged(int currentPosition) {
		if (mSlidePageChangedListener != null) {
			mSlidePageChangedListener.pageChanged(currentPosition);
		}
	}
}
