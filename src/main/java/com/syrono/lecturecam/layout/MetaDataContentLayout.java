/*
 * Shows an edit form for a project's title, summary and tags, with either a video thumbnail or a
 * horizontal image list depending on the content type. setProjectData must be called before the
 * form shows data, because it resolves the project's path config, which the thumbnail loading
 * needs. Save and upload first pack the current text into a new ProjectMetaData and pass it to the
 * Listener, then ask for the save or upload itself. MetaDataContentModel calls back to show and
 * update progress dialogs and alerts, fill or refresh the image list, and disable or enable the
 * save and upload buttons.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.model.ImagePickerItemModel;
import com.syrono.lecturecam.model.MetaDataContentModel;
import com.syrono.lecturecam.util.Util;
import com.syrono.lecturecam.widget.XNHorizontalListView;

import java.util.ArrayList;

/**
 * Also listens to the image adapter so selection toggles reach the Listener.
 */
public class MetaDataContentLayout extends BaseLayout implements MetaDataContentModel.Listener, ImagePickerItemAdapter.Listener {

    private FrameLayout mVideoThumbLayer;
    protected Button mBtnPlay;
    private FrameLayout mBtnUpload;
    private FrameLayout mBtnSave;
    private EditText mEditTextTitle;
    private EditText mEditTextSummary;
    private EditText mEditTextTags;
    private ImageView mImageViewThumbnail;
    private XNHorizontalListView mImageListView;
    protected BaseProjectData mProjectData;
    
    protected ContentType mContentType;
    private ContentPathConfig mContentPathConfig;
    private ImagePickerItemAdapter mAdapter;
    private Listener mListener;

    /**
     * Callbacks to the controller; the position in executePreview(int) and executeImageToggle is
     * an index in the image list.
     */
    public interface Listener {
        public void executeSaveProjectMetaData(ProjectMetaData projectMetaData);
        public void executeDelete();
        public void executeUpload();
        public void executeFinish();
        public void executePreview();
        public void executePreview(int position);
        public void executeSave();
        public void executeImageToggle(int position, boolean isSelected);
    }

    public MetaDataContentLayout(Context context, ContentType contentType) {
        super(context, R.layout.meta_data_content);
        mContentType = contentType;
        initializeControls();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * projectData must not be null since its id is read; the path config is looked up before
     * updateView, which needs it for the thumbnail.
     */
    public void setProjectData(BaseProjectData projectData){
        this.mProjectData = projectData;
        mContentPathConfig = ConfigurationManager.getInstance().getPathConfig().getContentPathConfig(mProjectData.id);
        updateView();
    }

    /**
     * Text fields are filled for every type; video and video_remote show the thumbnail layer, doc
     * shows the image list, and video_remote also hides all three text fields.
     */
    private void updateView() {
        mEditTextTitle.setText(mProjectData.metaData.title);
        mEditTextSummary.setText(mProjectData.metaData.summary);
        mEditTextTags.setText(mProjectData.metaData.tags);
        if (mProjectData.contentType == ContentType.video) {
            mVideoThumbLayer.setVisibility(View.VISIBLE);
            mImageListView.setVisibility(View.GONE);
            updateVideoThumbImage();
        } else if (mProjectData.contentType == ContentType.doc) {
            mVideoThumbLayer.setVisibility(View.GONE);
            mImageListView.setVisibility(View.VISIBLE);
        } else if (mProjectData.contentType == ContentType.video_remote) {
            mVideoThumbLayer.setVisibility(View.VISIBLE);
            mImageListView.setVisibility(View.GONE);
            mEditTextSummary.setVisibility(View.GONE);
            mEditTextTags.setVisibility(View.GONE);
            mEditTextTitle.setVisibility(View.GONE);
            updateVideoThumbImage();
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, which
     * leaves the thumbnail view empty.
     */
    private void updateVideoThumbImage() {
        String thumbFullPath = mContentPathConfig.getThumbnailFullPath(mProjectData.contentType, mProjectData.thumbnailPath);
        mImageViewThumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbFullPath));
    }

    /**
     * The play button and the thumbnail both trigger the general preview, while taps on list items
     * preview that item's position.
     */
    public void initializeControls() {
        mBtnUpload = getControl(R.id.metadata_btn_upload, FrameLayout.class);
        mBtnSave = getControl(R.id.metadata_btn_save, FrameLayout.class);
        mEditTextTitle = getControl(R.id.edit_title, EditText.class);
        mEditTextSummary = getControl(R.id.edit_summary, EditText.class);
        mEditTextTags = getControl(R.id.edit_tags, EditText.class);
        mBtnPlay = getControl(R.id.btn_play, Button.class);
        
        mBtnUpload.setOnClickListener(executeUploadListener);
        mBtnSave.setOnClickListener(executeSaveListener);
        mBtnPlay.setOnClickListener(executePreviewListener);

        mImageViewThumbnail = getControl(R.id.img_thumbnail, ImageView.class);
        mImageViewThumbnail.setOnClickListener(executePreviewListener);
        mVideoThumbLayer = getControl(R.id.meta_video_thumb_layer, FrameLayout.class);
        mImageListView = getControl(R.id.meta_image_listview, XNHorizontalListView.class);
        mImageListView.setOnItemClickListener(mPreviewListener);
    }

    /**
     * Only video types get the play background; other types keep whatever the layout defines.
     */
    public void setPlayButtonStatus(ContentType contentType) {
        if (contentType == ContentType.video || contentType == ContentType.video_remote) {
            mBtnPlay.setBackgroundResource(R.drawable.metadata_btn_play);
        }
    }

    /**
     * Returns the same localized title for every content type.
     */
    public String getTitle(ContentType contentType) {
        return Util.getLocalizedString(R.string.title_metadata);
    }

    public void setOptionalMenuInflate(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.metadata_content_menu, menu);
    }

    /**
     * Metadata is handed over before executeSave so the listener has the edited text first; with
     * no listener neither call happens.
     */
    private View.OnClickListener executeSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                executeSaveProjectMetaData();
                mListener.executeSave();
            }
        }
    };

    /**
     * Same order as save: current text first, then the upload request.
     */
    private View.OnClickListener executeUploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                executeSaveProjectMetaData();
                mListener.executeUpload();
            }
        }
    };
    
    private View.OnClickListener executePreviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.executePreview();
            }
        }
    };
    
    private AdapterView.OnItemClickListener mPreviewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListener != null) {
                mListener.executePreview(position);
            }
        }
    };

    /**
     * Builds a fresh object from the current field text on each call; fields not on this form keep
     * the defaults of a new ProjectMetaData.
     */
    private void executeSaveProjectMetaData() {
        ProjectMetaData metaData = new ProjectMetaData();
        metaData.title = mEditTextTitle.getText().toString();
        metaData.summary = mEditTextSummary.getText().toString();
        metaData.tags = mEditTextTags.getText().toString();
        if (mListener != null) {
            mListener.executeSaveProjectMetaData(metaData);
        }
    }

    /**
     * Unless forceClose is set, a dialog that is already showing is kept; for example, a second
     * call with forceClose false while a progress dialog is open does nothing.
     */
    @Override
    public void showProgress(String title, String message, int style, boolean cancelable, BaseLayout.DialogListener listener, boolean forceClose) {
        if (forceClose || mProgressDialog == null || !mProgressDialog.isShowing()) {
            showProgressDialog(title, message, style, cancelable, listener);
        }
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void updateProgress(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    @Override
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener doneClickListener) {
        showAlertDialog(title, message, false, doneClickListener, null);
    }
    
    /**
     * Passes true to the base helper with both button labels and listeners.
     */
    @Override
    public void showAlertDialog(String title, String message, String btnYes, String bntNo, DialogInterface.OnClickListener yesClickListener, DialogInterface.OnClickListener noClickListener) {
        showAlertDialog(title, message, true, btnYes, bntNo, yesClickListener, noClickListener);
    }

    /**
     * Each call creates a new adapter and replaces the previous one, and that adapter reports
     * toggles back through onImageToggled.
     */
    @Override
    public void initializeItemList(ArrayList<ImagePickerItemModel> items) {
        mAdapter = new ImagePickerItemAdapter(mContext, items);
        mAdapter.setListener(this);
        mImageListView.setAdapter(mAdapter);
    }

    /**
     * The max is dropped when no dialog exists yet, so showProgress should come first.
     */
    @Override
    public void setProgressMax(int max){
        if (mProgressDialog != null) {
            mProgressDialog.setMax(max);
        }
    }

    /**
     * Does nothing until initializeItemList has created the adapter.
     */
    @Override
    public void updateImageList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null checks allow this call even when the buttons were not found.
     */
    @Override
    public void disableActionButtons() {
        if (mBtnSave != null) {
            mBtnSave.setEnabled(false);
        }
        if (mBtnUpload != null) {
            mBtnUpload.setEnabled(false);
        }
    }

    @Override
    public void enalbeActionButtons() {
        if (mBtnSave != null) {
            mBtnSave.setEnabled(true);
        }
        if (mBtnUpload != null) {
            mBtnUpload.setEnabled(true);
        }
    }

    public Drawable getHomeAsUpIndicator() {
        return mContext.getResources().getDrawable(R.drawable.actionbar_prev);
    }

    /**
     * Forwards the toggled image position and its new selection state.
     */
    @Override
    public void onImageToggled(int position, boolean isSelected) {
        if(mListener != null){
            mListener.executeImageToggle(position, isSelected);
        }
    }

}
