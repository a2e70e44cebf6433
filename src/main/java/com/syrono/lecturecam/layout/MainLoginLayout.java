/*
 * Drives the first login screen, showing either the app logo or a downloaded site logo together
 * with site selection and login controls. MainLoginModel calls the state methods here to show
 * progress, report failure, and enable, disable or swap controls. Taps on the login button, the
 * select-site button and the change-site text go to the Listener. All three controls start
 * disabled and stay so until setUIStateNormal runs; setUIStateAsync disables them again.
 */
package com.syrono.lecturecam.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.MainLoginModel;
import com.syrono.lecturecam.util.Util;

public class MainLoginLayout extends BaseLayout implements MainLoginModel.Listener {

    public interface Listener {
        public void executeMoveToSiteLogin();

        public void executeMoveToLocalContent();
        
        public void executeSelectSite();
    }

    private Button btnMainLogin;
    private Button btnSelectSite;
    private ImageView appLogoImage;
    private ImageView siteLogoImage;
    private TextView changeSiteText;
    private LinearLayout loginBtnLayer;
    
    private Listener mListener;

    public MainLoginLayout(Context context) {
        super(context, R.layout.main_login);
        initializeControls();
    }

    /**
     * Clicks are ignored while no listener is set.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    private void initializeControls() {
        btnMainLogin = getControl(R.id.btn_main_login, Button.class);
        btnSelectSite = getControl(R.id.btn_select_site, Button.class);
        appLogoImage = getControl(R.id.app_logo, ImageView.class);
        siteLogoImage = getControl(R.id.site_logo, ImageView.class);
        changeSiteText = getControl(R.id.txt_change_site, TextView.class);
        loginBtnLayer = getControl(R.id.login_btn_layer, LinearLayout.class);
        btnMainLogin.setOnClickListener(exectueMoveToSiteLoginListener);
        btnSelectSite.setOnClickListener(executeSelectSiteListener);
        // The change-site text and the select-site button share one listener, so both lead to
        // executeSelectSite.
        changeSiteText.setOnClickListener(executeSelectSiteListener);
        // Starting disabled keeps the user from acting before the model reports a usable state.
        btnSelectSite.setEnabled(false);
        changeSiteText.setEnabled(false);
        btnMainLogin.setEnabled(false);
    }
    
    @Override
    public void setUIStateRequestLoginData() {
        // A spinner with no title that cannot be cancelled and has no dialog listener.
        String title = null;
        String message = Util.getLocalizedString(R.string.progress_msg_wait_a_minute);
        showProgressDialog(title, message, ProgressDialog.STYLE_SPINNER, false, null);
    }

    @Override
    public void setUIStateRequestDone(boolean success) {
        // The spinner is always dismissed; an alert follows only when the request failed.
        dismissProgressDialog();

        if (!success) {
            String title = Util.getLocalizedString(R.string.alert_title_login_fail);
            String message = Util.getLocalizedString(R.string.alert_msg_fail_to_get_certificate_info);
            showAlertDialog(title, message, false, null, null);
        }
    }

    @Override
    public void setUIStateNormal() {
        btnMainLogin.setEnabled(true);
        btnSelectSite.setEnabled(true);
        changeSiteText.setEnabled(true);
    }

    /**
     * Disables the same three controls that setUIStateNormal enables.
     */
    @Override
    public void setUIStateAsync(String triggerName) {
        btnMainLogin.setEnabled(false);
        btnSelectSite.setEnabled(false);
        changeSiteText.setEnabled(false);
    }

    @Override
    public void showSiteLogo(Bitmap siteLogo) {
        // The site logo replaces the app logo in the same area.
        appLogoImage.setVisibility(View.GONE);
        siteLogoImage.setVisibility(View.VISIBLE);
        siteLogoImage.setImageBitmap(siteLogo);
    }

    @Override
    public void showDefaultLogo() {
        appLogoImage.setVisibility(View.VISIBLE);
        siteLogoImage.setVisibility(View.GONE);
        // Clearing the bitmap drops the reference held by the hidden view.
        siteLogoImage.setImageBitmap(null);
    }

    /**
     * Once a site is chosen the login layer appears and the select button is hidden but keeps its
     * space, and setUIStateSiteUnSelected reverses this.
     */
    @Override
    public void setUIStateSiteSelected() {
        loginBtnLayer.setVisibility(View.VISIBLE);
        btnSelectSite.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setUIStateSiteUnSelected() {
        loginBtnLayer.setVisibility(View.INVISIBLE);
        btnSelectSite.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener exectueMoveToSiteLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.executeMoveToSiteLogin();
            }
        }
    };
    
    private View.OnClickListener executeSelectSiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.executeSelectSite();
            }
        }
    };

    /**
     * Back arrow drawable for the action bar home button.
     */
    public Drawable getHomeAsUpIndicator() {
        return mContext.getResources().getDrawable(R.drawable.actionbar_prev);
    }

}
