/*
 * Runs the splash screen's startup chain as AsyncTasks, each started from the previous task's
 * onPostExecute on the main thread. The order is: an update check, then loading site info into the
 * LoginWorker, then either clearing the saved login for an external launch or trying auto-login. A
 * needed update stops the chain and reports onUpdateNeeded instead. Every other path ends in
 * processAfterAsyncTaskList, which restores the normal UI and reports onAsyncTaskListFinished. The
 * auto-login result itself is not passed on.
 */
package com.syrono.lecturecam.model;

import android.os.AsyncTask;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ExternalLaunchConfig;
import com.syrono.lecturecam.module.LoginWorker;
import com.syrono.lecturecam.module.UpdateManager;
import com.syrono.lecturecam.module.WorkerManager;

public class SplashModel {

    public interface Listener {
        void setUIStateNormal();

        void setUIStateAsync(String msg);
    }

    public interface WorkerListener {
        void onAsyncTaskListFinished();

        void onUpdateNeeded();
    }

    /** Attributes */
    Listener mListener;
    WorkerListener mWorkerListener;

    /**
     * get, set
     */
    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public void setWorkerListener(WorkerListener workerListener) {
        mWorkerListener = workerListener;
    }

    /**
     * public method
     */
    public void checkUpdateAsync() {
        new checkUpdateAsyncTask().execute();
    }

    /**
     * Public, so the chain can also be entered after the update check; checkUpdateAsyncTask calls
     * it when no update is needed.
     */
    public void loadSiteListAsync() {
        new LoadSiteListAsyncTask().execute();
    }

    /**
     * private
     */
    private void tryAutoLogin() {
        new AutoLoginAsyncTask().execute();
    }

    /**
     * Runs the worker's logout synchronously on the main thread, because it is called from
     * onPostExecute.
     */
    private void removeAutoLoginInfo() {
        getLoginWorker().logout();
    }

    /**
     * Shared end point of every branch except a needed update. Both listeners are optional.
     */
    private void processAfterAsyncTaskList() {
        if (mListener != null) {
            mListener.setUIStateNormal();
        }

        if (mWorkerListener != null) {
            mWorkerListener.onAsyncTaskListFinished();
        }
    }

    /**
     * Worker
     */
    private LoginWorker getLoginWorker() {
        return WorkerManager.getInstance().getLoginWorker();
    }

    /**
     * Async Task
     */
    private class checkUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            UpdateManager um = new UpdateManager();
            // The update check runs off the main thread; a true result ends the chain at the
            // branch below.
            return um.needUpdate();
        }

        @Override
        protected void onPostExecute(Boolean bNeedUpdate) {
            if (bNeedUpdate) {
                if (mListener != null) {
                    mListener.setUIStateNormal();
                }

                if (mWorkerListener != null) {
                    mWorkerListener.onUpdateNeeded();
                }
            } else {
                loadSiteListAsync();
            }
        }
    }

    private class LoadSiteListAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The task returns nothing, so the next step starts whatever the loading produced.
            getLoginWorker().loadSiteInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // external launch instance는 기존의 자동 로그인을 제거
            ExternalLaunchConfig config = ConfigurationManager.getInstance().getExtLaunchConfig();
            if (config.isExternalLaunchInstance()) {
                // An external launch clears any stored auto-login before the chain finishes, so no
                // earlier session carries over.
                removeAutoLoginInfo();
                processAfterAsyncTaskList();
            } else {
                tryAutoLogin();
            }
        }
    }

    private class AutoLoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The Boolean is computed, but onPostExecute finishes the chain the same way for
            // success and failure.
            return getLoginWorker().autoLogin();
        }

        @Override
        protected void onPostExecute(Boolean param) {
            processAfterAsyncTaskList();
        }
    }
}
