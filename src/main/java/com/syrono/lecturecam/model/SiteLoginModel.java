/*
 * Gets the authorization URL off the main thread and hands it to the Listener, which loads the
 * login page. For an external launch, the LoginWorker's SSO variant builds the URL from the launch
 * config's SSO hint; otherwise the plain authorization URL is used. Each initialize call starts a
 * new task.
 */
package com.syrono.lecturecam.model;

import android.os.AsyncTask;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ExternalLaunchConfig;
import com.syrono.lecturecam.module.LoginWorker;
import com.syrono.lecturecam.module.WorkerManager;

public class SiteLoginModel {

    public interface Listener {
        void loadLoginPage(String url);
    }

    /** Attributes */
    private Listener mListener;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public void initialize() {
        new GetAuthroizeUrlAsyncTask().execute();
    }

    /** private */
    private String getAuthroizeUrl() {
        ExternalLaunchConfig config = ConfigurationManager.getInstance().getExtLaunchConfig();
        if(config.isExternalLaunchInstance()) {
            // The SSO hint is read from the external launch config at the moment this branch is
            // taken.
            return getLoginWorker().getAuthorizeUrlForSso(getExtLaunchConfig().getSsoHint());
        } else {
            return getLoginWorker().getAuthroizeUrl();
        }
    }

    /** Worker */
    private LoginWorker getLoginWorker() {
        return WorkerManager.getInstance().getLoginWorker();
    }

    private ExternalLaunchConfig getExtLaunchConfig() {
        return ConfigurationManager.getInstance().getExtLaunchConfig();
    }

    /** AsyncTask */
    private class GetAuthroizeUrlAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return getAuthroizeUrl();
        }
        @Override
        protected void onPostExecute(String url) {
            // Runs on the main thread and passes the URL as returned. Without a listener, the URL
            // is dropped.
            if(mListener != null) { mListener.loadLoginPage(url); }
        }
    }
}
