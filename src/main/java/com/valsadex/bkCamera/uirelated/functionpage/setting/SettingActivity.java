/*
 * Builds the settings menu and routes each row tap to its own screen: language, about, FAQ, a
 * privacy web page, contact, and, where isUe130 holds, a resolution picker. init looks up the
 * views, sets texts and colours, wires clicks and registers a local broadcast receiver. The
 * receiver relabels the rows when a language change is broadcast, and onResume re-reads the static
 * resolution that SetReslutionActivity writes. Under the VALSADEX_USB programme type the screen is
 * transparent and held in landscape, and the page closes when the device goes offline.
 */
package com.valsadex.bkCamera.uirelated.functionpage.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.usee_endscop_sh.R;

public class SettingActivity extends DeviceConnectStatusBaseActivity implements View.OnClickListener {

    protected LinearLayout mTopBar;
    protected TextView mTitle;
    protected ImageView mBack;

    private RelativeLayout mLanguageRl;
    private TextView mLanguageTv;
    private RelativeLayout mAboutRl;
    private TextView mAboutTv;
    private RelativeLayout mProblemRl;
    private TextView mProblemTv;
    private RelativeLayout mPrivacyRl;
    private TextView mPrivacyTv;
    private RelativeLayout mContactUsRl;
    private TextView mContactUsTv;
    private RelativeLayout reslutionRl;
    private View reslutionLine;
    private TextView reslutionTv;
    private TextView selectReslution;

    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For the USB programme type the window turns transparent and orientation is locked to
        // whatever it is now. Other types only get the coloured status bar.
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            SystemUtil.setTransparent(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            SystemUtil.setStatusBarColor(this, R.color.app_setting_topbar_bg, false);
        }
        setContentView(R.layout.activity_setting);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(isInit){
            isInit = false;
            init();
        }

    }

    /**
     * Order matters: initData and initListener dereference the views found by initView, and the
     * receiver is registered last, so a language broadcast always finds the text views bound.
     */
    private void init() {
        initView();
        initData();
        initListener();
        registerReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CameraManager.mProgrammeType == CameraConstant.VALSADEX_USB) {
            hideBottomUIMenu();
            // The lock from onCreate keeps the current orientation, so a portrait start is turned
            // to landscape here; a landscape start is left as it is.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once, so returning from SetReslutionActivity shows
        // the newly picked size, for example "1920*1080" after choosing the second row.
        if(CameraManager.getInstance().isUe130()){
            selectReslution.setText(Constant.BITMAP_WIDTH+"*"+Constant.BITMAP_HEIGHT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init. Without it the LocalBroadcastManager would keep a
        // reference to this finished activity and its views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadReceiver);
    }

    private void initView() {

        mTopBar = findViewById(R.id.add_user_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);

        mLanguageRl = findViewById(R.id.language_rl);
        mAboutRl = findViewById(R.id.about_rl);
        mProblemRl = findViewById(R.id.problem_rl);

        mLanguageTv = findViewById(R.id.language_tv);
        mAboutTv = findViewById(R.id.about_tv);
        mProblemTv = findViewById(R.id.problem_tv);

        mPrivacyRl = findViewById(R.id.privacy_rl);
        mPrivacyTv = findViewById(R.id.privacy_tv);

        mContactUsRl = findViewById(R.id.contact_us_rl);
        mContactUsTv = findViewById(R.id.contact_us_tv);

        reslutionRl = findViewById(R.id.reslution_rl);
        reslutionLine = findViewById(R.id.reslution_line);
        reslutionTv = findViewById(R.id.reslution_tv);
        selectReslution = findViewById(R.id.reslution_select);
    }

    private void initData() {

        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);

        // The resolution row and its divider are made visible only for isUe130 devices. Otherwise
        // they keep the visibility given by the layout.
        if(CameraManager.getInstance().isUe130()){
            reslutionRl.setVisibility(View.VISIBLE);
            reslutionLine.setVisibility(View.VISIBLE);
            reslutionTv.setText(Strings.getString(R.string.App_Reslution_Title));
        }

        languageChangSet();
    }

    /**
     * Sets every translatable label through Strings, which is why the language-change receiver
     * calls it. The FAQ label is a fixed literal and stays the same in every language.
     */
    private void languageChangSet() {
        mTitle.setText(Strings.getString(R.string.App_Setting, this));
        mLanguageTv.setText(Strings.getString(R.string.App_User_Language, this));
        mAboutTv.setText(Strings.getString(R.string.App_About, this));
        mProblemTv.setText("FAQ");
        mPrivacyTv.setText(Strings.getString(R.string.App_User_Privacy, this));
        mContactUsTv.setText(Strings.getString(R.string.App_Contact, this));
    }

    private void initListener() {

        mBack.setOnClickListener(this);
        mLanguageRl.setOnClickListener(this);
        mAboutRl.setOnClickListener(this);
        mProblemRl.setOnClickListener(this);
        mPrivacyRl.setOnClickListener(this);
        mContactUsRl.setOnClickListener(this);
        reslutionRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each case matches the id of a view wired in initListener. The resolution row opens
        // SetReslutionActivity directly by Intent, while the other screens are opened through
        // MainFrameHandleInstance.
        switch (v.getId()) {

            case R.id.app_topbar_left_image:
                finish();
                break;

            case R.id.language_rl:
                MainFrameHandleInstance.getInstance().showWSLanguageCVActivity(this, false);
                break;

            case R.id.about_rl:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this, false);
                break;

            case R.id.problem_rl:
                MainFrameHandleInstance.getInstance().showProblemPageActivity(this, false);
                break;

            case R.id.privacy_rl:
                openPrivacyPolicy();
                break;

            case R.id.contact_us_rl:
                MainFrameHandleInstance.getInstance().showContactUsActivity(this, false);
                break;

            case R.id.reslution_rl:
                startActivity(new Intent(this, SetReslutionActivity.class));
                break;
        }
    }

    private void openPrivacyPolicy() {
        "schinese".equals(Strings.getLanguage());
        // The same fixed address is loaded in the in-app web screen for every language.
        String url = "https://vendor.example/pages/privacy-policy";
        MainFrameHandleInstance.getInstance().showWsLoadWebActivity(SettingActivity.this, false, url, true);
    }

    /**
     * Kept in a field so the same instance is passed to register and unregister. Only
     * LANGUAGE_CHANGE_NOTIFY is handled; any other action passes through the switch with no
     * effect.
     */
    private final BroadcastReceiver mBroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY"://语言修改
                    languageChangSet();
                    break;
            }
        }
    };


    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app through the
     * same manager reach the receiver.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadReceiver, intentFilter);
    }

    @Override
    public void onOfflineListener() {
        super.onOfflineListener();
        finish();
    }


}
