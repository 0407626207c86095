/*
 * Shows a web page whose address arrives in the launching intent's extras, under a top bar with a
 * title and a back button that closes the screen. onCreate styles the window according to the
 * programme type, inflates the layout, then runs initView, initData and initListener in that
 * order, because the later two use the views that initView looks up. The screen also finishes when
 * the base activity reports the device going offline.
 */
package com.valsadex.bkCamera.uirelated.functionpage.setting;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.usee_endscop_sh.R;

public class WsLoadWebActivity extends DeviceConnectStatusBaseActivity implements View.OnClickListener {

    protected LinearLayout mTopBar;
    protected TextView mTitle;
    protected ImageView mBack;
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CameraManager.mProgrammeType==CameraConstant.VALSADEX_USB){
            SystemUtil.setTransparent(this);
            // For the USB programme, locking keeps whatever orientation the screen has at this
            // moment.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }else {
            SystemUtil.setStatusBarColor(this,R.color.app_setting_topbar_bg,false);
        }

        setContentView(R.layout.activity_load_web);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (CameraManager.mProgrammeType==CameraConstant.VALSADEX_USB){
            hideBottomUIMenu();

            // On each start in the USB programme, a portrait screen is switched to landscape,
            // while a landscape one is left as it is.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void initView() {
        mTopBar = findViewById(R.id.add_user_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mWebView = findViewById(R.id.load_webview);
    }

    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_setting_topbar_bg));
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.requestFocus();
        // With no extras the title stays empty and the web view loads nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String webHtml = bundle.getString(Constant.WEB_HTML, "");
            // true: privacy policy, false: terms of service
            Boolean type=bundle.getBoolean(Constant.WEB_TYPE,true);
            // An intent without the type key falls back to true, so the privacy title is shown.
            if (type){
                mTitle.setText(Strings.getString(R.string.App_User_Privacy,this));
            }else {
                mTitle.setText(Strings.getString(R.string.App_User_Service,this));
            }
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            // JavaScript is turned on, and a plain WebChromeClient is set so that script dialogs
            // and progress go through the default Chrome handling.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.loadUrl(webHtml);
            mWebView.getSettings().setDomStorageEnabled(true);
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener.
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }

    @Override
    public void onOfflineListener() {
        // The base class's offline handling runs first, then this screen closes.
        super.onOfflineListener();
        finish();
    }
}
