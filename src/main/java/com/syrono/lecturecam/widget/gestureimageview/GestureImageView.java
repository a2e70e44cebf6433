package com.syrono.lecturecam.widget.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image into the view and, while touch is enabled, zooms it with a pinch
 * and pans it with a drag. The zoomed image always covers the view on the sides where it is larger
 * and stays centred on the sides where it is smaller.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 5.0f;

	private boolean mTouchEnabled;
	private GestureImageViewListener mListener;
	private final Matrix mMatrix = new Matrix();
	private float mFitScale = 1.0f;
	// zoom on top of the fitted scale, 1 when fitted
	private float mScale = 1.0f;
	// top-left corner of the drawn image in view coordinates
	private float mX;
	private float mY;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mDragDetector;

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mDragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mX -= distanceX;
				mY -= distanceY;
				updateMatrix();
				if (mListener != null) {
					mListener.onPosition(mX, mY);
				}
				return true;
			}
		});
	}

	public boolean isTouchEnabled() {
		return mTouchEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		mTouchEnabled = touchEnabled;
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		mListener = listener;
	}

	/** Back to the fitted scale, centred. */
	public void reset() {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			// The smaller ratio fits the whole image: a 1080x1920 view and a 2000x1000 image give
			// min(0.54, 1.92) = 0.54. While the size is unknown the old fitted scale is kept.
			mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
					(float) getHeight() / d.getIntrinsicHeight());
		}
		mScale = 1.0f;
		updateMatrix();
	}

	/**
	 * dx is the finger's move as ViewPager gives it (positive to the right). Returns true when the
	 * image has nothing more to show on that side, so the pager may turn the page.
	 */
	public boolean canScroll(int dx) {
		Drawable d = getDrawable();
		if (d == null) {
			return true;
		}
		float right = mX + d.getIntrinsicWidth() * mFitScale * mScale;
		if (dx > 0) {
			// The 0.5 px margin absorbs float rounding in mX.
			return mX > -0.5f;
		} else if (dx < 0) {
			return right < getWidth() + 0.5f;
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			// With touch off the view behaves as a plain ImageView and leaves the gesture to its
			// parent.
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mListener != null) {
			mListener.onTouch(event.getX(), event.getY());
		}
		if (event.getPointerCount() > 1 && getParent() != null) {
			// a pinch is not a page turn
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Both detectors get every event, so a pinch can pan at the same time.
		mScaleDetector.onTouchEvent(event);
		mDragDetector.onTouchEvent(event);
		return true;
	}

	/** Scales by factor around the focus point, keeping the zoom between fitted and MAX_SCALE. */
	private void zoom(float factor, float focusX, float focusY) {
		// For a zoom of 4.5 and a factor of 2 the result is 5, so the applied factor is 5 / 4.5.
		float scale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * factor));
		float applied = scale / mScale;
		// Keeps the point under the fingers in place: focus 100, mX 0 and factor 2 give mX -100.
		mX = focusX - (focusX - mX) * applied;
		mY = focusY - (focusY - mY) * applied;
		mScale = scale;
		updateMatrix();
		if (mListener != null) {
			// The factor after clamping is reported, which is 1 once a limit is reached.
			mListener.onScale(applied);
		}
	}

	/** Keeps the image over the view (or centred where it is smaller) and draws it. */
	private void updateMatrix() {
		Drawable d = getDrawable();
		if (d == null || mMatrix == null) {
			return;
		}
		float scale = mFitScale * mScale;
		mX = clamp(mX, getWidth(), d.getIntrinsicWidth() * scale);
		mY = clamp(mY, getHeight(), d.getIntrinsicHeight() * scale);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(mX, mY);
		setImageMatrix(mMatrix);
	}

	private static float clamp(float pos, int viewSize, float imageSize) {
		if (imageSize <= viewSize) {
			// A smaller image is centred: view 1000 and image 600 give 200.
			return (viewSize - imageSize) / 2;
		}
		// A larger image keeps its edges outside the view: view 1000 and image 1500 allow -500 to
		// 0.
		return Math.max(viewSize - imageSize, Math.min(0, pos));
	}
}
