/*
 * Login screen: the user picks a site from a single-choice dialog, and SiteLoginActivity then
 * performs the login on that site. Its result carries either a verifier, which the model
 * processes, or a page-load failure, or a request to pick another site. The model reports back
 * through WorkerListener. A successful auto-login moves to the content list, and a successful
 * fetch of login data returns KEY_LOGIN_SUCCESS to the caller. MainLoginLayout gets model updates
 * and sends user actions here.
 */
package com.syrono.lecturecam.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.SiteInfoData;
import com.syrono.lecturecam.layout.MainLoginLayout;
import com.syrono.lecturecam.model.MainLoginModel;
import com.syrono.lecturecam.util.Util;

import java.util.List;

public class MainLoginActivity extends BaseActionBarActivity
        implements MainLoginLayout.Listener, MainLoginModel.WorkerListener {
    /**
     * LocalContentListActivity reads this key with the same literal text to continue remote
     * recording.
     */
    public static final String KEY_LOGIN_SUCCESS = "key_login_success";
    private MainLoginLayout mLayout;
    private MainLoginModel mModel;
    private ArrayAdapter<SiteInfoData> mSiteInfoDataAdapter;
    /**
     * An index outside the adapter passes null to the model as the selected site.
     */
    private DialogInterface.OnClickListener siteDialogItemSelectedListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SiteInfoData site = null;
            if (which >= 0 && which < mSiteInfoDataAdapter.getCount()) {
                site = mSiteInfoDataAdapter.getItem(which);
            }
            mModel.changeSelectedSite(site);
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        mLayout = new MainLoginLayout(this);
        mLayout.setListener(this);
        setContentView(mLayout.getView());
    }

    /**
     * Needs mLayout from initializeView, since the layout becomes the model's listener.
     */
    @Override
    protected void initializeModel() {
        mModel = new MainLoginModel();
        mModel.setListener(mLayout);
        mModel.setWorkerListener(this);
        mModel.initialize();
    }

    @Override
    protected void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(mLayout.getHomeAsUpIndicator());
        actionBar.setTitle(Util.getLocalizedString(R.string.title_login));
    }

    /**
     * The request code is not checked in onActivityResult, so every OK result from this screen
     * takes the same path.
     */
    @Override
    public void executeMoveToSiteLogin() {
        Intent i = new Intent(this, SiteLoginActivity.class);
        i.putExtra("title", mModel.getSelectedSite().getDescription());
        startActivityForResult(i, 0);
    }

    @Override
    public void executeSelectSite() {
        if (mModel != null) {
            showSiteListDialog(mModel.getSiteList(), mModel.getSelectedSiteIndex());
        }
    }

    /**
     * Checks in order of priority: page-load failure, then a non-null verifier, then a request to
     * change site.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String verifier = bundle.getString("key_verifier");
            if (bundle.getBoolean("load_page_fail", false)) {
                showPageLoadFailMessage();
            } else if (verifier != null) {
                processLoginResult(verifier);
            } else if (bundle.getBoolean("change_site", false)) {
                executeSelectSite();
            }
        }
    }

    private void showPageLoadFailMessage() {
        mLayout.showAlertDialog(Util.getLocalizedString(R.string.alert_title_login_fail),
                Util.getLocalizedString(R.string.alert_msg_unable_to_load_login_page), false, null,
                null);
    }

    private void processLoginResult(String verifier) {
        mModel.processLoginResult(verifier);
    }

    /**
     * CLEAR_TOP clears any screens above an existing content list, and finish removes this screen
     * so back does not return to login.
     */
    @Override
    public void executeMoveToLocalContent() {
        Intent i = new Intent(this, LocalContentListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void directMoveToSiteLogin() {
        executeMoveToSiteLogin();
    }

    @Override
    public void processAutoLoginResult(boolean result) {
        if (result) {
            executeMoveToLocalContent();
        }
    }

    /**
     * Login data has been fetched, so this screen closes and reports success to whichever screen
     * started it.
     */
    @Override
    public void processGetLoginDataResult(boolean result) {
        if (result) {
            finishWithLoginResult();
        }
    }

    private void finishWithLoginResult() {
        Intent data = new Intent();
        data.putExtra(KEY_LOGIN_SUCCESS, true);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showSiteListDialog (List<SiteInfoData> siteList, int checkedItem) {
        final AlertDialog.Builder builder = createAlertDialogBuilder();

        builder.setTitle(getString(R.string.select_site));

        final ArrayAdapter<SiteInfoData> adapter = createSiteArrayAdapter(siteList);
        builder.setSingleChoiceItems(adapter, checkedItem, siteDialogItemSelectedListener);
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        Context ctxThemeWrapper = new ContextThemeWrapper(this, R.style.AppTheme);

        return new AlertDialog.Builder(ctxThemeWrapper);
    }

    /**
     * The adapter is built on the first call and reused after that; later calls ignore siteList,
     * so changes to the site list are not shown.
     */
    private ArrayAdapter<SiteInfoData> createSiteArrayAdapter(List<SiteInfoData> siteList) {
        if (mSiteInfoDataAdapter != null) {
            return mSiteInfoDataAdapter;
        }

        SiteInfoData[] siteArray = new SiteInfoData[siteList.size()];
        siteArray = siteList.toArray(siteArray);
        mSiteInfoDataAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice, siteArray);

        return mSiteInfoDataAdapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean shouldConsumeEvent = false;
        switch (item.getItemId()) {
            // The home button closes the screen without setting a result.
            case android.R.id.home:
                finish();
                shouldConsumeEvent = true;
                break;
            default:
                shouldConsumeEvent = super.onOptionsItemSelected(item);
                break;
        }
        return shouldConsumeEvent;
    }
}
