/*
 * Drives the login screen's site choice and login call. It reads the site list and the current
 * selection from the shared LoginWorker, sends UI states to a Listener and navigation events to a
 * WorkerListener. initialize must run first, because every other method uses the worker it
 * fetches. Both listeners should be set before initialize, or the startup states are lost.
 * Choosing a site creates its directory and starts a logo download, whose outcome comes back
 * through the ImageDownloadInterface callbacks. processLoginResult runs the worker's login on a
 * background thread and reports the result on the main thread.
 */
package com.syrono.lecturecam.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ExternalLaunchConfig;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.ImagePathData;
import com.syrono.lecturecam.data.SiteImagePathData;
import com.syrono.lecturecam.data.SiteInfoData;
import com.syrono.lecturecam.module.ImageDownloadInterface;
import com.syrono.lecturecam.module.ImageDownloader;
import com.syrono.lecturecam.module.LoginWorker;
import com.syrono.lecturecam.module.WorkerManager;
import com.syrono.lecturecam.util.FileSystemUtil;

import java.io.File;
import java.util.List;

public class MainLoginModel implements ImageDownloadInterface {

    /**
     * UI callbacks. Every call site checks for null, so the model still runs without a listener,
     * but the view then misses each state change.
     */
    public interface Listener {
        void setUIStateSiteUnSelected();
        void setUIStateSiteSelected();
        void setUIStateNormal();
        void setUIStateAsync(String msg);
        void showSiteLogo(Bitmap logo);
        void showDefaultLogo();
        void setUIStateRequestLoginData();
        void setUIStateRequestDone(boolean success);
    }

    /**
     * Navigation events for the hosting screen. processGetLoginDataResult receives the same
     * outcome that setUIStateRequestDone gets.
     */
    public interface WorkerListener {
        void processAutoLoginResult(boolean success);
        void processGetLoginDataResult(boolean success);
        void directMoveToSiteLogin();
    }

    /** Attributes */
    private Listener mListener;
    private WorkerListener mWorkerListener;
    /**
     * Fetched once in initialize from WorkerManager. It holds both the site list and the selected
     * site, so this model keeps no selection of its own.
     */
    private LoginWorker mLoginWorker;

    /** get, set */
    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public void setWorkerListener(WorkerListener workerListener) {
        mWorkerListener = workerListener;
    }

    public void initialize() {
        mLoginWorker = getLoginWorker();
        setSiteInfo();
    }

    /**
     * An external launch takes its site from the launch config's siteid and, when the list has it,
     * skips straight to that site's login. Otherwise the site stored in the worker is restored.
     */
    private void setSiteInfo() {
        ExternalLaunchConfig extConfig = ConfigurationManager.getInstance().getExtLaunchConfig();

        //인증기관 셋팅
        if (extConfig.isExternalLaunchInstance()) {
            // A siteid that is not in the list yields null. changeSelectedSite turns null into the
            // unselected UI state, and the null check below then skips the direct jump to the site
            // login.
            SiteInfoData site = getSiteWithId(extConfig.siteid);
            changeSelectedSite(site);
            if(site != null && mWorkerListener != null) { mWorkerListener.directMoveToSiteLogin(); }
        } else {
            changeSelectedSite(mLoginWorker.getSelectedSite());
        }
        // Sent after either branch, so it follows whatever selected or unselected state was just
        // reported.
        if(mListener != null) { mListener.setUIStateNormal(); }
    }

    /**
     * Linear search that returns the first site whose id matches. It returns null when nothing
     * matches, including when the list is empty.
     */
    private SiteInfoData getSiteWithId(String id) {
        SiteInfoData result = null;
        List<SiteInfoData> siteInfos = mLoginWorker.getSiteList();
        for(SiteInfoData site : siteInfos) {
            if(site.getId().equals(id)) {
                result = site;
                break;
            }
        }
        return result;
    }


    /**
     * The uri goes unchanged to LoginWorker.login on a background thread, and each call starts a
     * new task.
     */
    public void processLoginResult(String uri) {
        new SetLoginDataAsyncTask().execute(uri);
    }

    public List<SiteInfoData> getSiteList() {
        return mLoginWorker.getSiteList();
    }

    public SiteInfoData getSelectedSite() {
        return mLoginWorker.getSelectedSite();
    }

    public int getSelectedSiteIndex() { return mLoginWorker.getSelectedSiteIndex(); }

    /**
     * A null site only reports the unselected state and leaves the worker's selection as it was. A
     * real site is stored first, so that loadSiteLogo can read its id and logo back from the
     * worker.
     */
    public void changeSelectedSite(SiteInfoData selectedSite) {
        if (selectedSite == null) {
            if(mListener != null) { mListener.setUIStateSiteUnSelected(); }
        } else {
            mLoginWorker.setSelectedSite(selectedSite);
            loadSiteLogo(mLoginWorker.getSelectedSite().getLogo());
            if(mListener != null) { mListener.setUIStateSiteSelected(); }
        }
    }


    /** private */
    private void loadSiteLogo(ImagePathData logo) {
        // The site's directory is made before the download is requested, so it already exists when
        // the downloader starts.
        createSiteDir(mLoginWorker.getSelectedSite().getId());
        ImageDownloader.getInstance().download(logo, this, true, true);
    }

    /** public */
    public void createSiteDir(String siteid) {
    	PathConfig pathConf = getPathConfig();
    	FileSystemUtil.makeDir(pathConf.getSiteDirPath(siteid), false);
    }
    
    /** ImageDownloadInterface */
    @Override
    public void imageLoaded(String url, Bitmap bitmap) {
        // The url argument is not checked, so any image that loads successfully is shown as the
        // logo.
        if(mListener != null) { mListener.showSiteLogo(bitmap); }
    }

    /**
     * Falls back to a copy at the logo's local image path. The copy is decoded only when that path
     * is set and the file exists. If decoding returns null, or no file is found, the default logo
     * is shown instead.
     */
    @Override
    public void imageLoadFailed() {
        Bitmap logoBitmap = null;
        SiteImagePathData logoImgPathData = mLoginWorker.getSelectedSite().getLogo();

        if (logoImgPathData.getLocalImgPath() != null) {
            File logoImgFile = new File(logoImgPathData.getLocalImgPath());

            if (logoImgFile != null && logoImgFile.exists()) {
                logoBitmap = BitmapFactory.decodeFile(logoImgPathData.getLocalImgPath());
            }
        }
        if (mListener != null) {
            if (logoBitmap == null) {
                mListener.showDefaultLogo();
            } else {
                mListener.showSiteLogo(logoBitmap);
            }
        }
    }

    /** Worker */
    private LoginWorker getLoginWorker() {
        return WorkerManager.getInstance().getLoginWorker();
    }

    private PathConfig getPathConfig() {
		return ConfigurationManager.getInstance().getPathConfig();
	}

    /** AsyncTask */
    private class SetLoginDataAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs on the main thread before the background login and switches the UI into its request
         * state.
         */
        @Override
        protected void onPreExecute() {
            if(mListener != null) { mListener.setUIStateRequestLoginData(); }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // Only the first parameter is used, because processLoginResult always passes exactly
            // one uri.
            return mLoginWorker.login(param[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both listeners get the same result: the UI listener first, then the navigation
            // listener.
            if(mListener != null) { mListener.setUIStateRequestDone(result); }
            if(mWorkerListener != null) { mWorkerListener.processGetLoginDataResult(result); }
            super.onPostExecute(result);
        }
    }
}
