/*
 * Builds the local content screen: a list of saved items, a guide image shown when the list is
 * empty, four creation buttons and a navigation drawer. Events from the buttons, list rows, drawer
 * menu and row delete actions go to one Listener, and each is dropped while no listener is set.
 * The model pushes list and progress updates through the callbacks implemented here. The
 * constructor wires the controls. initializeDrawerLayout must run before updateNavigationMenu,
 * drawerTogglesyncState or isOptionsItemSelected, and initializeNavigationMenu before
 * updateNavigationMenu or downloadProfileCompleted, because those use fields that are null until
 * then.
 */
package com.syrono.lecturecam.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.controller.BaseActionBarActivity;
import com.syrono.lecturecam.model.LocalContentItemModel;
import com.syrono.lecturecam.model.LocalContentListModel;
import com.syrono.lecturecam.model.NavigationMenuModel;
import com.syrono.lecturecam.util.Util;

import java.util.ArrayList;

/**
 * Implements three listener interfaces so the list model, the drawer menu and the row adapter all
 * report back through this one object.
 */
public class LocalContentListLayout extends BaseLayout implements LocalContentListModel.Listener, NavigationMenuLayout.Listener, LocalContentListItemAdapter.Listener {

    /**
     * Actions the hosting controller carries out; positions passed to executeEdit and
     * executeDelete are adapter positions in the list.
     */
    public interface Listener {
        public void executeLogout();

        public void executeLogin();

        public void executeSetExtStorage();

        public void executeSetConnectCode();

        public void executeEdit(int position);

        public void executeDelete(int position);

        public void executeGoImageCamera();

        public void executeGoImageGallery();

        public void executeGoVideoCamera();

        public void executeGoRemoteVideoCamera();
    }

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    private ActionBar mActionBar;
    private DrawerLayout mDrawerLayout;
    private NavigationMenuLayout mProfileMenuItemLayout;
    private ListView mListViewContents;
    private ImageView mCreationGuideImage;
    private LocalContentListItemAdapter mAdapter;
    private Listener mListener;

    private Button btnImageCamera;
    private Button btnImageGallery;
    private Button btnVideoCamera;
    private Button btnRemoteRecord;

    public LocalContentListLayout(Context context) {
        super(context, R.layout.local_content_list);
        initializeControls();
    }

    private void initializeControls() {
        btnImageCamera = getControl(R.id.btn_go_image_camera, Button.class);
        btnImageGallery = getControl(R.id.btn_go_image_gallery, Button.class);
        btnVideoCamera = getControl(R.id.btn_go_video_camera, Button.class);
        btnRemoteRecord = getControl(R.id.btn_go_remote_record, Button.class);
        mCreationGuideImage = getControl(R.id.creation_guide_image, ImageView.class);

        // A row tap means edit, and the list is also registered for a context menu on the hosting
        // activity, so mContext must be an Activity.
        mListViewContents = getControl(R.id.listview_contents, ListView.class);
        mListViewContents.setOnItemClickListener(executeEditContentListener);
        // The adapter reports row deletes back through onDelete.
        mAdapter = new LocalContentListItemAdapter(mContext, mListViewContents);
        mAdapter.setListener(this);
        mListViewContents.setAdapter(mAdapter);
        btnImageCamera.setOnClickListener(executeGoImageCameraListener);
        btnImageGallery.setOnClickListener(executeGoImageGalleryListener);
        btnVideoCamera.setOnClickListener(executeGoVideoCameraListener);
        btnRemoteRecord.setOnClickListener(executeGoRemoteVideoCameraListener);

        ((Activity) mContext).registerForContextMenu(mListViewContents);

        // The guide image is swapped for a variant that leaves out the hidden video button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Video recording is not offered below API 14
            btnVideoCamera.setVisibility(View.GONE);
            mCreationGuideImage.setImageResource(R.drawable.creation_guide_image_low_version);
        }
    }

    public String getTitle() {
        return Util.getLocalizedString(R.string.title_local_contents);
    }

    public void initializeDrawerLayout(ActionBar actionBar) {
        mActionBar = actionBar;
        // Both title fields are set to the same localized screen title.
        mTitle = mDrawerTitle = getTitle();

        mDrawerLayout = getControl(R.id.local_content_drawer_layout, DrawerLayout.class);
        // mContext must be a BaseActionBarActivity or the cast throws; the same string is used for
        // both the open and close accessibility descriptions.
        mDrawerToggle = new ActionBarDrawerToggle((BaseActionBarActivity) mContext, mDrawerLayout,
                R.string.title_local_contents, R.string.title_local_contents);
        // Registering the toggle as the drawer listener lets it follow drawer slides and update
        // the action bar indicator.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void initializeNavigationMenu(NavigationMenuModel navigationMenuModel) {
        mProfileMenuItemLayout = getControl(R.id.layout_profileInfo, NavigationMenuLayout.class);
        mProfileMenuItemLayout.initialize(navigationMenuModel);
        mProfileMenuItemLayout.setListener(this);
    }

    /**
     * Switches the drawer menu between login and logout mode, then closes any open drawer so the
     * change is not left on screen.
     */
    public void updateNavigationMenu(boolean isLoginMood) {
        mProfileMenuItemLayout.changeLoginAndLogoutMode(isLoginMood);
        mDrawerLayout.closeDrawers();
    }

    /**
     * Aligns the action bar indicator with whether the drawer is currently open.
     */
    public void drawerTogglesyncState() {
        mDrawerToggle.syncState();
    }

    /**
     * Returns true only when the toggle handled the item, such as the home icon; otherwise the
     * caller should handle it.
     */
    public boolean isOptionsItemSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    public void setOptionalMenuInflate(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.main, menu);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void updateLocalContentList(ArrayList<LocalContentItemModel> localContentItems) {
        mAdapter.setLocalContentItems(localContentItems);
        mAdapter.notifyDataSetChanged();
        changeVisibilityOfContentArea(localContentItems.size() == 0);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of whichever view is hidden.
     */
    private void changeVisibilityOfContentArea(boolean isEmpatyList) {
        if (isEmpatyList) {
            mListViewContents.setVisibility(View.INVISIBLE);
            mCreationGuideImage.setVisibility(View.VISIBLE);
        } else {
            mListViewContents.setVisibility(View.VISIBLE);
            mCreationGuideImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void executeLogout() {
        if (mListener != null) {
            mListener.executeLogout();
        }
    }

    @Override
    public void executeLogin() {
        if (mListener != null) {
            mListener.executeLogin();
        }
    }

    @Override
    public void executeSetExtStorage() {
        if (mListener != null) {
            mListener.executeSetExtStorage();
        }
    }

    @Override
    public void executeSetConnectCode() {
        if (mListener != null) {
            mListener.executeSetConnectCode();
        }
    }

    /**
     * The four button listeners below share the listener actions that the drawer menu handlers
     * further down also call.
     */
    private View.OnClickListener executeGoImageCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.executeGoImageCamera();
            }
        }
    };

    private View.OnClickListener executeGoImageGalleryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.executeGoImageGallery();
            }
        }
    };

    private View.OnClickListener executeGoVideoCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.executeGoVideoCamera();
            }
        }
    };

    private View.OnClickListener executeGoRemoteVideoCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.executeGoRemoteVideoCamera();
            }
        }
    };

    AdapterView.OnItemClickListener executeEditContentListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListener != null) {
                mListener.executeEdit(position);
            }
        }
    };

    /**
     * Drawer menu entries reuse the same listener actions as the on-screen buttons, so both paths
     * open the same screens.
     */
    @Override
    public void executeMenuCapturePhoto() {
        if (mListener != null) {
            mListener.executeGoImageCamera();
        }
    }

    @Override
    public void executeMenuSelectPhoto() {
        if (mListener != null) {
            mListener.executeGoImageGallery();
        }
    }

    @Override
    public void executeMenuRecordVideo() {
        if (mListener != null) {
            mListener.executeGoVideoCamera();
        }
    }

    @Override
    public void executeMenuRemoteRecord() {
        if (mListener != null) {
            mListener.executeGoRemoteVideoCamera();
        }
    }

    @Override
    public void showProgress(String title, String message, int style, boolean cancelable, BaseLayout.DialogListener listener) {
        showProgressDialog(title, message, style, cancelable, listener);
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    /**
     * Progress updates are dropped when no dialog has been created.
     */
    @Override
    public void updateProgress(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * Shows a simple alert by passing false and two null listeners to the base dialog helper.
     */
    @Override
    public void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, false, null, null);
    }

    /**
     * On failure the profile area is left as it was.
     */
    @Override
    public void downloadProfileCompleted(boolean result) {
        if(result) {
            mProfileMenuItemLayout.updateView();
        }
    }

    /**
     * Row delete requests from the adapter are forwarded with their index as the position to
     * delete.
     */
    @Override
    public void onDelete(int entryIndex) {
        if (mListener != null) {
            mListener.executeDelete(entryIndex);
        }
    }
    
}
