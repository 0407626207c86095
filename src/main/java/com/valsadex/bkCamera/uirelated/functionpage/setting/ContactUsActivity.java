/*
 * Customer-service page that shows a localized title and tip text under a top bar, whose back
 * arrow closes the page. Tapping the title ten times flips a logging switch stored through
 * SpUtils. The page also finishes when the base activity reports the device offline. The USB
 * programme type gets its own system-bar setup and is forced to landscape.
 */
package com.valsadex.bkCamera.uirelated.functionpage.setting;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.usee_endscop_sh.R;

public class ContactUsActivity extends DeviceConnectStatusBaseActivity implements View.OnClickListener {

    private TextView tipsTv;
    /**
     * Counts title taps. It lives only as long as this activity instance and has no timeout, so
     * ten taps spread over any length of time still count.
     */
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SCREEN_ORIENTATION_LOCKED pins the current rotation. onStart then moves portrait to
        // landscape, so a USB session opened in portrait ends up in landscape.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            SystemUtil.setTransparent(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            SystemUtil.setStatusBarColor(this, R.color.app_setting_topbar_bg, false);
        }
        setContentView(R.layout.activity_contact_us);
        initView();
        initData();
        initListener();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            // Runs on every start, not only at creation, so returning to the page applies it
            // again.
            hideBottomUIMenu();
            if (getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void initView() {
        // mTopBar, mTitle and mBack are not declared in this class, so these are fields inherited
        // from the base activity.
        mTopBar = findViewById(R.id.add_user_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        tipsTv = findViewById(R.id.tips);
    }

    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(Strings.getString(R.string.App_Customer_Services, this));
        tipsTv.setText(Strings.getString(R.string.App_Customer_Tip, this));
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.app_topbar_center_text:
                // Ten taps on the title toggle logging
                num++;
                // Resets at exactly ten: taps 1 to 9 do nothing, tap 10 toggles and restarts the
                // count, and tap 20 toggles back.
                if (num == 10) {
                    num = 0;
                    SpUtils spUtils = new SpUtils(this);
                    // A missing key reads as false, so the first ten taps on a fresh install turn
                    // logging on.
                    if (spUtils.getBoolean(Constant.LOGCAT_SWITCH, false)) {
                        spUtils.putBoolean(Constant.LOGCAT_SWITCH, false);
                        UtilTools.showToast(this, "关闭日志");
                    } else {
                        spUtils.putBoolean(Constant.LOGCAT_SWITCH, true);
                        UtilTools.showToast(this, "开启日志");
                    }
                }
                break;
        }
    }

    @Override
    public void onOfflineListener() {
        // super runs first so the base class handles the offline event before this page closes.
        super.onOfflineListener();
        finish();
    }
}
