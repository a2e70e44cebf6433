/*
 * Base class for uploading one local content item. startUpload runs PrepareUploadAsyncTask, which
 * registers a new content with the service and fetches the user's storage info off the UI thread.
 * On success it reports onPrepareFinish and then calls processAfterPrepareTask, the hook for
 * subclass work; on failure it reports onFail with the failure kind. generateContentInfo and
 * processAfterPrepareTask are no-op hooks in this class, and every listener event goes through the
 * notify helpers.
 */
package com.syrono.lecturecam.module;

import android.os.AsyncTask;

import com.syrono.commonscore.CommonsCoreException;
import com.syrono.commonscore.CommonsCoreSession;
import com.syrono.commonscore.apiclient.ContentsClient;
import com.syrono.commonscore.apiclient.UsersClient;
import com.syrono.commonscore.data.ContentInfo;
import com.syrono.commonscore.data.DetailContentInfo;
import com.syrono.commonscore.data.StorageInfo;
import com.syrono.commonscore.data.UploadInfo;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.UploadResult;
import com.syrono.lecturecam.interfaces.UploadEventListener;

import java.io.File;

public class UploadWorker {
    /**
     * mUploadInfo and mStorageInfo are set by the prepare task and read by subclasses once it has
     * succeeded.
     */
    protected LocalContent       mLocalContent;
    protected ContentsClient     mContentsClient;
    protected UploadInfo         mUploadInfo;
    protected StorageInfo        mStorageInfo;
    protected UploadEventListener mUploadListener;
    private PrepareUploadAsyncTask mPrepareTask;

    public void setUploadEventListener(UploadEventListener listener) {
        mUploadListener = listener;
    }

    /**
     * Null content is ignored and no callback follows. Each call builds a new task, because an
     * AsyncTask can execute only once.
     */
    public void startUpload(LocalContent localContent) {
        if (localContent != null) {
            mLocalContent = localContent;
            mPrepareTask = new PrepareUploadAsyncTask();
            mPrepareTask.execute();
        }
    }

    /**
     * Clearing the listener drops every later callback; a pending prepare task is cancelled, so
     * the upload does not go on after it.
     */
    public void cancelUpload() {
        if (mPrepareTask != null) {
            // cancel(false) does not interrupt doInBackground, but it stops onPostExecute from
            // running, so neither prepare callback is delivered.
            mPrepareTask.cancel(false);
        }
        if (mContentsClient != null) {
            mContentsClient.cancelUpload();
        }
        mUploadListener = null;
    }

    /**
     * A service error or missing content yields null instead of an exception.
     */
    protected String getViewUrl(String contentId) {
        String ret = null;
        try {
            DetailContentInfo detailContentInfo = getContentsClient().getContent(contentId);
            if (detailContentInfo != null) {
                ret = detailContentInfo.view_url;
            }
        } catch (CommonsCoreException ex) {
        }
        return ret;
    }

    /**
     * Hook for subclasses; the value goes to newContent, so the base version sends null.
     */
    protected ContentInfo generateContentInfo(LocalContent localContent) {
        return null;
    }

    /**
     * Runs on the UI thread, from onPostExecute, only after a successful prepare.
     */
    protected void processAfterPrepareTask() {
        return;
    }

    /**
     * True only when storage info is known, a path is given and free space covers the file length;
     * a missing file has length 0, so with available 0 it still gives true.
     */
    protected boolean isStorageEnoguh(String path) {
        boolean ret = false;
        if (mStorageInfo != null && path != null) {
            File file = new File(path);
            if (mStorageInfo.available >= file.length()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Unlike the storage check, a max size of 0 or less means no limit, while missing storage info
     * or a null path counts as too large; with limit 100 and length 150 it gives false.
     */
    protected boolean isUnderMaxFileSize(String path) {
        boolean ret = true;
        if (mStorageInfo != null && path != null) {
            if (mStorageInfo.max_upload_file_size > 0) {
                File file = new File(path);
                if (mStorageInfo.max_upload_file_size < file.length()) {
                    ret = false;
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }

    protected class PrepareUploadAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Default failure kind, kept when both calls return without an exception but one result is
         * null.
         */
        private UploadResult mFailure = UploadResult.NETWORK_ERROR;

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret = true;
            // No login means no access token (and, before a first login, no service to ask): the
            // user is told to log in, as when the service refuses a token.
            if (CommonsCoreSession.getInstance().getAccessToken() == null) {
                mFailure = UploadResult.AUTH_FAIL;
                return false;
            }
            try {
                // The content is registered before storage info is fetched, so an exception in
                // newContent skips the storage call.
                ContentInfo contentInfo = generateContentInfo(mLocalContent);
                mUploadInfo = getContentsClient().newContent(contentInfo, null);
                mStorageInfo = getUsersClient().getStorageInfo(null);
            } catch (CommonsCoreException ex) {
                // The service answered with an error: it refused the login's access token.
                mFailure = UploadResult.AUTH_FAIL;
                ret = false;
            }

            // A null from either call fails the prepare, reported with the current mFailure.
            if (mUploadInfo == null || mStorageInfo == null) {
                ret = false;
            }
            return ret;
        }
    
        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread; result is the boxed value from doInBackground.
            if (!result) {
                notifyUploadFail(mFailure);
            } else {
                // The listener hears onPrepareFinish before the subclass hook starts its work.
                notifyUploadPrepareFinish();
                processAfterPrepareTask();
            }
            super.onPostExecute(result);
        }
    }
    
    /**
     * Each notify helper reads mUploadListener at call time rather than caching it, which is how
     * cancelUpload silences them.
     */
    protected void notifyUploadPrepareFinish() {
        if (mUploadListener != null) {
            mUploadListener.onPrepareFinish();
        }
    }
    
    protected void notifyUploadFail(UploadResult result) {
        if (mUploadListener != null) {
            mUploadListener.onFail(result);
        }
    }
    
    protected void notifyUploadStop(){
        if (mUploadListener != null) {
            mUploadListener.onStop();
        }
    }

    protected void notifyUploadSuccess(String viewURL) {
        if (mUploadListener != null) {
            mUploadListener.onSuccess(viewURL);
        }
    }

    protected void notifyUploadProgress(double progress) {
        if (mUploadListener != null) {
            mUploadListener.onProgress(progress);
        }
    }

    /**
     * Clients are fetched from the shared CommonsCoreSession on every call rather than held here.
     */
    protected ContentsClient getContentsClient() {
        CommonsCoreSession commonsCoreSession = CommonsCoreSession.getInstance();
        return commonsCoreSession.getClientFactory().getContentsClient();
    }

    protected UsersClient getUsersClient() {
        CommonsCoreSession commonsCoreSession = CommonsCoreSession.getInstance();
        return commonsCoreSession.getClientFactory().getUsersClient();
    }

    protected PathConfig getPathConfig() {
        PathConfig ret = null;
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        ret = configurationManager.getPathConfig();
        return ret;
    }
}
