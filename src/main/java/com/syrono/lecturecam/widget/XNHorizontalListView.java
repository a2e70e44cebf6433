package com.syrono.lecturecam.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * Horizontal strip of the adapter's views, dragged or flung sideways. Only the views on screen
 * are attached; views that leave the screen are handed back to the adapter as convert views.
 * A tap reaches the OnItemClickListener only when no child (such as a ToggleButton) took the
 * touch itself.
 */
public class XNHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * pollFirst gives null when this is empty, and the adapter then builds a new view.
     */
    private final ArrayDeque<View> mRecycled = new ArrayDeque<View>();
    // Child i shows position mFirstPosition + i; the first child's left edge is at mFirstLeft.
    private int mFirstPosition;
    private int mFirstLeft;
    private int mPendingDx;
    /**
     * Set by the observer and setSelection; the next layout drops every child and builds from
     * mFirstPosition.
     */
    private boolean mDataChanged;

    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private int mFlingX;
    private float mDragRest;
    private boolean mScrolling;
    private boolean mChildTookDown;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public XNHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // The detector is fed from dispatchTouchEvent, so it also sees events a child handled.
        mGesture = new GestureDetector(context, mGestureListener);
        // Quick taps on two items are two item clicks, not a double tap.
        mGesture.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The old adapter's views are not offered to the new one.
        removeAllViewsInLayout();
        mRecycled.clear();
        mScroller.forceFinished(true);
        mFirstPosition = mFirstLeft = mPendingDx = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // An out-of-range position is pulled back to the last item in the next layout.
        mFirstPosition = position;
        mFirstLeft = 0;
        mDataChanged = true;
        requestLayout();
    }

    /** Without an exact height the strip is as high as its first item. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
                && mAdapter.getCount() > 0) {
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            if (child == null) {
                // The view made for measuring goes to the front of the recycled views, so the
                // first layout's pollFirst reuses it.
                child = mAdapter.getView(0, mRecycled.pollFirst(), this);
                mRecycled.addFirst(child);
            }
            measureItem(child, heightMeasureSpec);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        if (mDataChanged) {
            mDataChanged = false;
            // No view is recycled across a data change: a row handed back for the same item
            // would keep its old drawing, so every row is drawn from its model again.
            mRecycled.clear();
            removeAllViewsInLayout();
            // Keeps the start on an item: count 3 and position 5 give 2; count 0 gives 0.
            if (mFirstPosition >= count) {
                mFirstPosition = Math.max(0, count - 1);
            }
        }
        int width = getWidth();
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        // Kept children are measured again, since the strip's height may have changed.
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i), heightSpec);
        }
        // A positive dx moves the items left.
        mFirstLeft -= mPendingDx;
        mPendingDx = 0;

        // drop items gone off the left edge
        while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
            mFirstLeft += getChildAt(0).getMeasuredWidth();
            mFirstPosition++;
            recycle(0);
        }
        fillLeft(heightSpec);
        int edge = fillRight(width, count, heightSpec);
        boolean clamped = false;
        // Shifts right by the gap after the last item, for example width 480 and edge 400 add 80,
        // then fills in earlier items on the left.
        if (mFirstPosition + getChildCount() >= count && edge < width) {
            // scrolled past the end
            mFirstLeft += width - edge;
            fillLeft(heightSpec);
            clamped = true;
        }
        // Runs after the end check, so when all items fit they sit at the left edge.
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            // scrolled past the start, or all items fit
            mFirstLeft = 0;
            // Moving left to 0 may open a gap on the right.
            fillRight(width, count, heightSpec);
            clamped = true;
        }
        if (clamped) {
            // A fling that hit either end stops instead of pushing on.
            mScroller.forceFinished(true);
        }
        // drop items gone off the right edge
        int x = mFirstLeft;
        int n = 0;
        while (n < getChildCount() && x < width) {
            x += getChildAt(n++).getMeasuredWidth();
        }
        // At least one child stays attached, even with width 0.
        while (getChildCount() > Math.max(n, 1)) {
            recycle(getChildCount() - 1);
        }

        x = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void fillLeft(int heightSpec) {
        while (mFirstLeft > 0 && mFirstPosition > 0) {
            mFirstPosition--;
            // Index 0 puts the new item in front, and mFirstLeft moves left by its width.
            mFirstLeft -= addItem(mFirstPosition, 0, heightSpec).getMeasuredWidth();
        }
    }

    /** Adds items on the right until the edge passes width; returns the right edge. */
    private int fillRight(int width, int count, int heightSpec) {
        int edge = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            edge += getChildAt(i).getMeasuredWidth();
        }
        while (edge < width && mFirstPosition + getChildCount() < count) {
            // Index -1 appends the item after the last child.
            edge += addItem(mFirstPosition + getChildCount(), -1, heightSpec).getMeasuredWidth();
        }
        return edge;
    }

    private View addItem(int position, int index, int heightSpec) {
        View child = mAdapter.getView(position, mRecycled.pollFirst(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        addViewInLayout(child, index, params, true);
        measureItem(child, heightSpec);
        return child;
    }

    private void measureItem(View child, int heightSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        // Only a fixed pixel width is imposed; match_parent and wrap_content both get the item's
        // own width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, getChildMeasureSpec(heightSpec, 0, params.height));
    }

    private void recycle(int index) {
        // Added at the end while addItem takes from the front.
        mRecycled.addLast(getChildAt(index));
        removeViewsInLayout(index, 1);
    }

    private void scrollStrip(int dx) {
        mPendingDx += dx;
        requestLayout();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The scroller gives positions from 0; mFlingX holds the last one so only the step is
            // applied.
            int x = mScroller.getCurrX();
            scrollStrip(x - mFlingX);
            mFlingX = x;
            // Keeps computeScroll being called until the fling ends.
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScrolling = false;
            // Assumed taken by a child until this view's own onTouchEvent sees the down event.
            mChildTookDown = true;
        }
        // onTouchEvent clears mChildTookDown when no child took the down event.
        boolean handled = super.dispatchTouchEvent(ev);
        mGesture.onTouchEvent(ev);
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the strip scrolls, the child holding the touch gets a cancel.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mChildTookDown = false;
        }
        // Claims every gesture that reaches it, so later events keep coming here.
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A mostly vertical first move is left to the parent; once the strip scrolls it stays
            // horizontal.
            if (!mScrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }
            mScrolling = true;
            // Stops the parent from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // sub-pixel parts add up instead of being lost
            mDragRest += distanceX;
            int dx = (int) mDragRest;
            mDragRest -= dx;
            scrollStrip(dx);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mScrolling) {
                return false;
            }
            mFlingX = 0;
            // Negated because dx is positive when items move left, the opposite of a positive
            // velocityX. No bounds are set here; onLayout stops the fling at either end.
            mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mChildTookDown || mAdapter == null) {
                return false;
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only x is tested, as every child spans the strip's height.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    int position = mFirstPosition + i;
                    performItemClick(child, position, mAdapter.getItemId(position));
                    return true;
                }
            }
            return false;
        }
    };
}
