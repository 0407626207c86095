/*
 * Shows a help page that asks the user to join the camera's Wi-Fi and then hands off to the system
 * Wi-Fi picker. onCreate runs three steps in order: initView looks up the views, initData fills in
 * localized text and picks a prompt image by language, and initListener wires the clicks and
 * registers this activity with CameraManager for connection events. When the camera reports that
 * it is online, the page closes itself. onDestroy removes the listener for the online/offline
 * event.
 */
package com.valsadex.bkCamera.uirelated.functionpage.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.usee_endscop_sh.R;

public class ConnectWiFiActivity extends AppCompatActivity implements View.OnClickListener, CameraEventObserver.OfflineListener {
    protected LinearLayout mTopBar;
    protected TextView mTitle;
    protected ImageView mBack;
    private TextView mConnectWifiTitle;
    private TextView mConnectWifiNotice;
    private TextView mConnectWifiTitleSsid;
    private TextView mConnectWifiNotice2;
    private TextView mConnectWifiBtn;
    private ImageView promptImg;
    private TextView mConnectWifiPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById searches it; initData
        // and initListener then use the fields that initView fills.
        setContentView(R.layout.activity_connect_wifi);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops CameraManager from calling back into an activity that has
        // been destroyed.
        CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE, this);
    }

    private void initView() {
        mTopBar = findViewById(R.id.app_connectwifi_topbar);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mConnectWifiTitle = findViewById(R.id.connent_wifi_title);
        mConnectWifiNotice = findViewById(R.id.connent_wifi_notice);
        mConnectWifiTitleSsid = findViewById(R.id.connent_wifi_ssid_key);
        mConnectWifiNotice2 = findViewById(R.id.connent_wifi_notice2);
        mConnectWifiBtn = findViewById(R.id.connent_wifi_btn);
        mConnectWifiPrompt = findViewById(R.id.connect_wifi_prompt);
        promptImg = findViewById(R.id.center_img);
    }

    private void initData() {
        // The shared top bar is restyled for this page: a white bar, a black title and back icon,
        // and a hidden bottom divider line.
        mTopBar.setBackgroundColor(getResources().getColor(R.color.appwhite));
        mTitle.setTextColor(getResources().getColor(R.color.appblack));
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(Strings.getString(R.string.App_Connect_Dialog_Help,this));
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);
        findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);

        mConnectWifiTitle.setText(Strings.getString(R.string.App_Connect_Activity_Connect_Wifi,this));
        mConnectWifiNotice.setText(Strings.getString(R.string.App_Connect_Activity_Connect_Wifi_Prompt1,this));
        mConnectWifiPrompt.setText(Strings.getString(R.string.App_Connect_Activity_Connect_Wifi_Prompt2,this));
        mConnectWifiTitleSsid.setText(Strings.getString(R.string.App_Goto_Connect_Wifissid,this));
        mConnectWifiNotice2.setText(Strings.getString(R.string.App_Goto_Connect_Back,this));
        // The button label is a fixed literal rather than a Strings lookup, so it reads "OK" in
        // every language.
        mConnectWifiBtn.setText("OK");
        // The language key chooses the localized prompt image, so "japanese" gets the _ja
        // drawable. "english", "german" and any key not listed here all fall through to the
        // English image.
        switch (Strings.getLanguage()) {
            case "schinese":
                promptImg.setImageResource(R.drawable.ic_connect_point);
                break;
            case "japanese":
                promptImg.setImageResource(R.drawable.ic_connect_point_ja);
                break;
            case "spanish":
                promptImg.setImageResource(R.drawable.ic_connect_point_es);
                break;
            case "french":
                promptImg.setImageResource(R.drawable.ic_connect_point_fr);
                break;
            case "italian":
                promptImg.setImageResource(R.drawable.ic_connect_point_it);
                break;
            case "english":
            case "german":
            default:
                promptImg.setImageResource(R.drawable.ic_connect_point_en);
                break;
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mConnectWifiBtn.setOnClickListener(this);
        // This registration is what lets onOnlineListener close the page once the camera comes
        // online.
        CameraManager.getInstance().setOnOfflineListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.connent_wifi_btn:
                try {
                    Intent intent = new Intent();
                    // This asks the system Wi-Fi picker to open. If no activity handles the
                    // action, startActivity throws, and the catch falls back to the general
                    // settings screen instead.
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                } catch (Exception ex) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                // finish runs after either intent. Coming back from settings therefore lands on
                // the previous screen, not on this help page.
                finish();
                break;
            default:
        }
    }

    @Override
    public void onOfflineListener() {
    }

    @Override
    public void onOnlineListener() {
        // An online event can arrive after the user has already left. The guard skips finish when
        // the activity is closing or destroyed.
        if(!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onConnectingListener() {

    }

    @Override
    public void onUpdataDeviceListener() {

    }

    @Override
    public void onConnectErrorListener(int error) {

    }
}
