/*
 * Full-screen pager for previewing captured images, with a page counter and a toggle that marks
 * each image as selected. The host must hand over a checked list with one entry per image through
 * setIsCheckedList before initializeView. Paging and toggling both read from and write into that
 * same list, so the host sees the selections through it or through getIsCheckedList. releaseImages
 * removes drawables from the slide layer's view tree.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.ImagePathData;
import com.syrono.lecturecam.model.PictureContentPreviewModel;
import com.syrono.lecturecam.widget.gestureimageview.SlideImageAdapter;
import com.syrono.lecturecam.widget.gestureimageview.SlideViewPager;

import java.util.ArrayList;

public class PictureContentPreviewLayout extends BaseLayout implements PictureContentPreviewModel.Listener {

    /**
     * Zero-based index of the page on screen. The toggle writes its state to this index in the
     * checked list.
     */
    private int mCurrIndex;
    private int mTotalSlideCount;

    private Button mBtnClose;
    private FrameLayout mSlidePreviewLayer;
    private SlideViewPager mSlideViewPager;

    private Listener mListener;
    private TextView mPageNumText;
    private ToggleButton mCheckBtn;
    /**
     * Held by reference, not copied: toggle changes land in the caller's list.
     */
    private ArrayList<Boolean> mIsCheckedList;

    public PictureContentPreviewLayout(Context context) {
        super(context, R.layout.picture_content_preview);
        initializeControls();
    }

    public void initializeControls() {

        mBtnClose = getControl(R.id.btn_close_picture_preview, Button.class);
        mPageNumText = getControl(R.id.text_page_num, TextView.class);
        mSlidePreviewLayer = getControl(R.id.image_slide_preview_layer, FrameLayout.class);
        mCheckBtn = getControl(R.id.btn_image_preview_select, ToggleButton.class);

        mCheckBtn.setOnClickListener(mImageToggleListener) ;

        mBtnClose.setOnClickListener(executeCloseListener);
    }

    public interface Listener {
        void executeClose();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setIsCheckedList(ArrayList<Boolean> isCheckedList) {
        mIsCheckedList = isCheckedList;
    }

    public ArrayList<Boolean> getIsCheckedList() {
        return mIsCheckedList;
    }

    @Override
    public void initializeView(int index, ImagePathData[] paths){

        mTotalSlideCount = paths.length;
        initSlideViewPager(index, paths);
        updateViewByPage(index);

        // Set after the first update, and onPageSelected keeps it current from then on.
        mCurrIndex = index;
    }



    /**
     * The pager is built only on the first call. Later calls keep the existing pager, along with
     * its adapter and the paths it was given.
     */
    private void initSlideViewPager(int startPageNum, ImagePathData[] paths){
        if(mSlideViewPager == null) {
            mSlideViewPager = new SlideViewPager(mContext);

            mSlideViewPager.setOffscreenPageLimit(0);
            mSlideViewPager.setPageMargin(10);
            FrameLayout.LayoutParams params = createFullLayoutParams(mSlidePreviewLayer);
            mSlidePreviewLayer.addView(mSlideViewPager, params);
            mSlideViewPager.setAdapter(createSlideAdapter(paths));
            // The page listener is attached after the start page is chosen, so mCurrIndex is set
            // by initializeView and not by this initial selection.
            mSlideViewPager.setCurrentItem(startPageNum);
            mSlideViewPager.setOnPageChangeListener(mPageListener);
        }
    }

    private FrameLayout.LayoutParams createFullLayoutParams(FrameLayout layout) {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            mCurrIndex = pos;
            updateViewByPage(mCurrIndex);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing
        }
    };

    private void updateViewByPage(int currPage) {
        // The counter is one-based, so index 0 of 5 images shows "1/5".
        updatePageIndex(currPage + 1);
        updateSelectBtn(currPage);
    }

    private void updatePageIndex(int currPage){
        mPageNumText.setText(String.format("%s/%s", Integer.toString(currPage), Integer.toString(mTotalSlideCount)));
    }

    /**
     * Both the background and the checked state come from the list, so the toggle reflects each
     * page's own selection as the user swipes.
     */
    private void updateSelectBtn(int index) {
        if(mIsCheckedList.get(index)) {
            mCheckBtn.setBackgroundResource(R.drawable.image_check_selected);
        } else {
            mCheckBtn.setBackgroundResource(R.drawable.image_check_normal);
        }
        mCheckBtn.setChecked(mIsCheckedList.get(index));
    }

    private View.OnClickListener executeCloseListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (PictureContentPreviewLayout.this.mListener != null) {
                PictureContentPreviewLayout.this.mListener.executeClose();
            }
        }
    };

    private View.OnClickListener mImageToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            // A ToggleButton flips its checked state before click listeners run, so this reads the
            // new value.
            boolean on = ((ToggleButton) v).isChecked();
            if (on) {
                // Selected
                v.setBackgroundResource(R.drawable.image_check_selected);
            } else {
                // Unselected
                v.setBackgroundResource(R.drawable.image_check_normal);
            }

            // The selection is recorded for whichever page is currently showing.
            mIsCheckedList.set(mCurrIndex, on);
        }
    };

    private PagerAdapter createSlideAdapter(ImagePathData[] imagePathList) {
        return new SlideImageAdapter(imagePathList, null, null);
    }

    /**
     * Can be called when the preview is closed, so the slide views stop referencing their image
     * drawables.
     */
    public void releaseImages() {
        unbindDrawables(mSlidePreviewLayer);
    }

    /**
     * Clears backgrounds (detaching their callbacks first) and image drawables on this view, then
     * recurses depth-first into the children of any ViewGroup. Leaf views end the recursion.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
                view.setBackgroundDrawable(null);
            }
            if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                if (drawable != null) {
                    ((ImageView) view).setImageDrawable(null);
                }
            }
            if (view instanceof ViewGroup) {
                for (int idx = 0; idx < ((ViewGroup) view).getChildCount(); ++idx) {
                    unbindDrawables(((ViewGroup) view).getChildAt(idx));
                }
            }
        }
    }
}
