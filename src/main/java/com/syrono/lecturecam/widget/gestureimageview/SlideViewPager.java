/*
 * A ViewPager for SlideImageAdapter pages that lets the zoomable image affect drag handling and
 * adds one-step navigation.
 */
package com.syrono.lecturecam.widget.gestureimageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.syrono.lecturecam.widget.AsyncImageView;

public class SlideViewPager extends ViewPager {

	public SlideViewPager(Context context) {
		super(context);
	}
	
	public SlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		AsyncImageView currentView = (AsyncImageView) findViewById(this.getCurrentItem());
		
		if (currentView == null) {
			return super.canScroll(v, checkV, dx, x, y);
		}
		// Inverts the page's own answer. The default check runs only when no view has the current
		// index as its id.
		return !currentView.canScroll(dx);
	}
	
	public void moveNext(boolean animation) {
		int i = this.getCurrentItem();
		if( i < this.getAdapter().getCount() ){
			// On the last page, i + 1 equals the count, which ViewPager clamps to the last index.
			this.setCurrentItem(i + 1, animation);
		}
	}
	public void movePrevious(boolean animation) {
		int i = this.getCurrentItem();
		if( i > 0 ){
			this.setCurrentItem(i - 1, animation);
		}
	}
}
