/*
 * About screen: shows the app version under the shared top bar and closes when the device goes
 * offline. For the USB programme the bars are transparent and the screen is turned to landscape in
 * onStart. Other programmes get a status bar tinted like the top bar.
 */
package com.valsadex.bkCamera.uirelated.functionpage.setting;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.usee_endscop_sh.R;

/**
 * About page: shows the app's version.
 */
public class WsAboutActivity extends DeviceConnectStatusBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same bar handling as the other setting screens: type 4 is transparent and landscape.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            SystemUtil.setTransparent(this);
            // Holds the current orientation here; onStart then turns portrait to landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            SystemUtil.setStatusBarColor(this, R.color.app_setting_topbar_bg, false);
        }
        setContentView(R.layout.activity_about);
        // Fills BaseActivity's shared top-bar fields from this layout before styling them.
        mTopBar = findViewById(R.id.add_user_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mTitle.setText(Strings.getString(R.string.App_About, this));
        TextView version = findViewById(R.id.about_version);
        version.setText("Version: " + SystemUtil.getAppVersion(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            // Done in onStart rather than onCreate, so the bar is hidden again each time the
            // screen returns to view.
            hideBottomUIMenu();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view wired to this listener.
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }

    @Override
    public void onOfflineListener() {
        // Lets the base class react to the disconnect before this screen closes.
        super.onOfflineListener();
        finish();
    }
}
