/*
 * Shows one saved content item as a list row: title, creation date, thumbnail and a type icon. It
 * also shows the duration or, for slide content, the slide count. The delete button reports the
 * model's index to the Listener; LocalContentListItemAdapter sets that index to the row's position
 * before binding. Unlike the image picker row, setModel always redraws.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.model.LocalContentItemModel;
import com.syrono.lecturecam.util.Util;

@SuppressLint("ViewConstructor")
public class LocalContentItemLayout extends RelativeLayout {

    public static interface Listener {
        void onDelete(int index);
    }

    private Listener mListener;
    public void setListener(Listener listener) {
        mListener = listener;
    }
    private LocalContentItemModel mModel;

    private ImageView mImgViewThumbnail;
    private ImageView mImageViewContentType;
    private TextView mTextViewAdditionalInfo;
    private TextView mTextViewCreationDate;
    private TextView mTextContentTitle;
    private Button mBtnDelete;

    public LocalContentItemLayout(Context context, LocalContentItemModel model) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.local_content_list_item, this, true);
        mModel = model;
        initializeControls();
        updateView();
    }

    public void setModel(LocalContentItemModel model) {
        this.mModel = model;
        updateView();
    }

    private void initializeControls() {
        mImgViewThumbnail = getControl(R.id.imgViewThumbnail, ImageView.class);
        mImageViewContentType = getControl(R.id.imgViewContentType, ImageView.class);
        mTextContentTitle = getControl(R.id.txtContentTitle, TextView.class);
        mTextViewAdditionalInfo = getControl(R.id.txtContentAdditionalInfo, TextView.class);
        mTextViewCreationDate = getControl(R.id.txtContentItemDate, TextView.class);

        mBtnDelete = getControl(R.id.btnLocalContentDelete, Button.class);
        mBtnDelete.setOnClickListener(mDeleteListener);
        mBtnDelete.setFocusable(false);
    }


    private void updateView() {
        // A total slide count of zero means duration is shown instead. Duration is in milliseconds
        // and is cut to whole seconds, so 95400 becomes 95 before formatting.
        if(mModel.totalSlide == 0){
            mTextViewAdditionalInfo.setText(Util.getTimerString((int)(mModel.duration / 1000)));
        } else {
            mTextViewAdditionalInfo.setText(
                    String.format(Util.getLocalizedString(R.string.slides), mModel.totalSlide)
            );
        }
        mTextViewCreationDate.setText(mModel.creationDate);
        mTextContentTitle.setText(mModel.title);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(Util.getFileUriFromString(mModel.thumbnailPath), mImgViewThumbnail);
        mImageViewContentType.setImageResource(getContentResourceImage());
    }

    private int getContentResourceImage() {
        // doc maps to the image icon and video to the video icon; any other content type gets the
        // remote video icon.
        return mModel.localContent.projectData.contentType == ContentType.doc ? R.drawable.imagecontent_icon :
            mModel.localContent.projectData.contentType == ContentType.video ? R.drawable.videocontent_icon : R.drawable.videoremotecontent_icon;
    }

    protected <T> T getControl(int id, Class<T> type) {
        return (T) findViewById(id);
    }

    /**
     * Reads mModel at tap time, so after rebinding it reports the index of the model currently
     * shown.
     */
    private View.OnClickListener mDeleteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onDelete(mModel.index);
            }
        }
    };

}
