/*
 * Builds the list of locally saved contents for display, and runs deletion and profile photo
 * download off the main thread. initialize must run first to obtain the local content worker.
 * executeLoadLocalContents then rebuilds the shared item list and passes it to the listener. A
 * delete task removes a row from that same list once the worker confirms the delete, then asks the
 * listener to redraw. When the profile download task finishes, it refreshes the profile image URL
 * on the navigation menu model and reports the result.
 */
package com.syrono.lecturecam.model;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.UserInfoConfig;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.layout.BaseLayout;
import com.syrono.lecturecam.module.LocalContentWorker;
import com.syrono.lecturecam.module.LoginWorker;
import com.syrono.lecturecam.module.ProfileManager;
import com.syrono.lecturecam.module.WorkerManager;
import com.syrono.lecturecam.util.StringToDateConverter;
import com.syrono.lecturecam.util.Util;

import java.util.ArrayList;

public class LocalContentListModel {
    public static final String CREATION_TIME_FORAMT = "yyyy-MM-DD hh:mm";
    /**
     * Screen callbacks. The list passed to updateLocalContentList is the model's own list, which
     * later deletes change in place.
     */
    public interface Listener {
        void updateLocalContentList(ArrayList<LocalContentItemModel> localContentModelList);
        void showProgress(String title, String message, int style, boolean cancelable, BaseLayout.DialogListener listener);
        void updateProgress(int progress);
        void dismissProgress();
        void showAlertDialog(String title, String message);
        void downloadProfileCompleted(boolean downloadResult);
    }

    private LocalContentWorker mLocalContentWorker;
    /**
     * Created on first load and reused afterwards, so each reload clears the rows rather than
     * replacing the list.
     */
    private ArrayList<LocalContentItemModel> mLocalContentModelList;
    private Listener mListener;

    /**
     * Created lazily by getNavigationProfileMenuItemModel, and notifyDownloadProfileCompleted
     * expects it to exist by then.
     */
    private NavigationMenuModel mProfileMenuItemModel;

    public void initialize() {
        initializeWorker();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
    private void initializeWorker() {
        mLocalContentWorker = WorkerManager.getInstance().getLocalContentWorker();
    }

    private void clearLocalContents() {
        if(mLocalContentModelList == null) {
            mLocalContentModelList = new ArrayList<>();
        }
        mLocalContentModelList.clear();
    }
    /**
     * Clears old rows before loading so a reload does not duplicate entries, then notifies the
     * listener once with the full list.
     */
    public void executeLoadLocalContents() {
        clearLocalContents();
        loadLocalContentListItemModels(mLocalContentWorker.getLocalContentList());
        notifyUpdateLocalContentList();
    }


    /**
     * Delegates logout to the shared login worker; the content list is not cleared here.
     */
    public void executeLogout() {
        LoginWorker loginWorker = WorkerManager.getInstance().getLoginWorker();
        loginWorker.logout();
    }

    public void executeDownloadProfilePhotoAsync() {
        DownloadProfilePhotoAsyncTask asyncTask = new DownloadProfilePhotoAsyncTask();
        asyncTask.execute();
    }

    /**
     * Returns null when there is no row at that index.
     */
    public LocalContent getLocalContent(int index) {
        LocalContentItemModel model = getLocalContentItemModel(index);

        LocalContent localContent = null;
        if(model != null) {
            localContent = model.localContent;
        }

        return localContent;
    }
    /**
     * A null list from the worker leaves the cleared list empty. Each creation date is formatted
     * as yyyy.MM.dd, and each thumbnail path is resolved by the entry's own path config from its
     * content type.
     */
    private void loadLocalContentListItemModels(ArrayList<LocalContent> localContentList) {
        if(localContentList != null) {
            for(LocalContent localContent : localContentList) {
                LocalContentItemModel model = new LocalContentItemModel();
                model.title = localContent.projectData.metaData.title;
                model.creationDate = StringToDateConverter.getStringFromDate(localContent.getCreationDate(), "yyyy.MM.dd");
                model.thumbnailPath = localContent.pathConfig.getThumbnailFullPath(localContent.projectData.contentType, localContent.projectData.thumbnailPath);
                model.localContent = localContent;
                model.totalSlide = localContent.projectData.totalSlide;
                model.duration = localContent.projectData.duration;
                mLocalContentModelList.add(model);
            }
        }
    }

    private void notifyUpdateLocalContentList() {
        if(mListener != null) {
            mListener.updateLocalContentList(mLocalContentModelList);
        }
    }

    /**
     * Returns null when nothing was loaded or the index is past the end; with three rows, index 3
     * gives null.
     */
    public LocalContentItemModel getLocalContentItemModel(int index) {
        LocalContentItemModel model = null;
        if(mLocalContentModelList != null && mLocalContentModelList.size() > index) {
            model = mLocalContentModelList.get(index);
        }
        return model;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread; doInBackground runs deleteContent on
     * a worker thread, and onPostExecute removes the row from the list the screen shows.
     */
    public class DeleteContentAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Set before execute and cleared after completion, so the task holds no row afterwards.
         */
        public LocalContentItemModel localContentItemModel;
        @Override
        protected void onPreExecute() {
            notifyDeleteContentStarted();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return deleteContent(localContentItemModel);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                // The row is removed only on success, but the progress is dismissed and the list
                // redrawn in both cases.
                mLocalContentModelList.remove(localContentItemModel);
            }
            notifyDeleteContentCompleted();
            localContentItemModel = null;
        }
    }

    /**
     * True means a delete task was started, not that the content was deleted; the outcome shows
     * only in the redrawn list.
     */
    public boolean deleteContentAsync(int index) {
        boolean result = false;
        LocalContentItemModel localContentItemModel = getLocalContentItemModel(index);
        if(localContentItemModel != null) {
            DeleteContentAsyncTask deleteContentAsyncTask = new DeleteContentAsyncTask();
            deleteContentAsyncTask.localContentItemModel = localContentItemModel;
            deleteContentAsyncTask.execute();
            result = true;
        }
        return result;
    }
    private void notifyDeleteContentStarted() {
        if(mListener != null) {
            // A non-cancelable spinner with no dialog listener, dismissed in
            // notifyDeleteContentCompleted.
            mListener.showProgress(
                    Util.getLocalizedString(R.string.progress_title_delete_content),
                    Util.getLocalizedString(R.string.progress_msg_delete_content),
                    ProgressDialog.STYLE_SPINNER,
                    false,
                    null);
        }
    }
    private void notifyDeleteContentCompleted() {
        if(mListener != null) {
            mListener.dismissProgress();
            // The list is redrawn only when a listener is set, together with dismissing the
            // progress.
            notifyUpdateLocalContentList();
        }
    }

    /**
     * True only when the worker reports the content was deleted; the row is then removed on the
     * main thread.
     */
    private boolean deleteContent(LocalContentItemModel localContentItemModel) {
        boolean result = false;
        if(localContentItemModel != null && localContentItemModel.localContent != null) {
            if(mLocalContentWorker.deleteContent(localContentItemModel.localContent) == true) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Runs on the background thread. Only ProfileSuccess returns true; every other synchronize
     * result counts as failure.
     */
    private Boolean executeDownloadProfilePhoto() {
        ProfileManager profileManager = new ProfileManager();
        ProfileManager.SynchronizeResult synchronizeResult = profileManager.synchronizeProfileInfoFromWebToLocal();

        boolean downloadResult;
        if(synchronizeResult == ProfileManager.SynchronizeResult.ProfileSuccess) {
            downloadResult = true;
        }
        else {
            downloadResult = false;
        }

        return downloadResult;
    }
    public class DownloadProfilePhotoAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        public LocalContentItemModel localContentItemModel;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return executeDownloadProfilePhoto();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyDownloadProfileCompleted(result);
        }
    }

    /**
     * Runs on the main thread from onPostExecute. The image URL is copied from the user info
     * config whatever the result.
     */
    private void notifyDownloadProfileCompleted(boolean downloadResult) {
        ConfigurationManager cnfManager = ConfigurationManager.getInstance();
        UserInfoConfig userInfoConfig = cnfManager.getUserInfoConfig();

        mProfileMenuItemModel.setProfileImageUrl(userInfoConfig.getProfileImageUrl());
        if(mListener != null) {
            mListener.downloadProfileCompleted(downloadResult);
        }
    }

    /**
     * Built once from the user id and name in the user info config; later calls return the same
     * object.
     */
    public NavigationMenuModel getNavigationProfileMenuItemModel() {
        if(mProfileMenuItemModel == null) {
            ConfigurationManager cnfManager = ConfigurationManager.getInstance();
            UserInfoConfig userInfoConfig = cnfManager.getUserInfoConfig();
            mProfileMenuItemModel = new NavigationMenuModel(userInfoConfig.getUserId(), userInfoConfig.getUserName());
        }
        return mProfileMenuItemModel;
    }
    /**
     * Refreshes the id and name on the cached model, creating the model first if needed. The image
     * URL is left as it is.
     */
    public void updateNavigationProfileMenuItemModel() {
        ConfigurationManager cnfManager = ConfigurationManager.getInstance();
        UserInfoConfig userInfoConfig = cnfManager.getUserInfoConfig();
        NavigationMenuModel model = getNavigationProfileMenuItemModel();
        model.userId = userInfoConfig.getUserId();
        model.userName = userInfoConfig.getUserName();
    }
}
