/*
 * Home screen that shows the camera's connection state and links to live view, the album and
 * settings. Connection callbacks inherited from DeviceConnectStatusBaseActivity only post messages
 * to mHandler; its dispatchMessage repaints the status widgets or shows the error dialog. Opening
 * the album depends on storage permission. The app first asks through PermissionInstans. Once the
 * system will no longer prompt, a saved STORAGE_PERMISSION_TAG flag sends the user to the
 * app-details settings screen via GeneralDialog, whose confirm comes back to the same handler. A
 * local LANGUAGE_CHANGE_NOTIFY broadcast re-renders the localized status.
 */
package com.valsadex.bkCamera.uirelated.functionpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.dialog.AppExitDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.CameraDeviceInitializationErrorDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.ConnectWiFiDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.GeneralDialog;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.usee_endscop_sh.R;

public class HomePageActivity extends DeviceConnectStatusBaseActivity {

    /**
     * This dialog is built on the first error and then reused; later errors only replace its text
     * through reflashCode.
     */
    private CameraDeviceInitializationErrorDialog mCameraDeviceInitializationErrorDialog;

    @BindView(R.id.homapage_camerashow)
    ImageView mCamerashow;
    @BindView(R.id.homapage_fileshow)
    ImageView mFileshow;
    @BindView(R.id.homepage_setting)
    ImageView mSetting;
    @BindView(R.id.homepage_connect_status)
    TextView mConnectStatus;
    @BindView(R.id.homepage_appversion)
    TextView mAppVersion;

    /**
     * These are the message codes for mHandler. They must stay distinct from
     * GeneralDialog.CONFIRM, which the same switch handles.
     */
    public static final int DEVICE_ONLINE = 101;
    public static final int DEVICE_OFFLINE = 102;
    public static final int DEVICE_CONNECTING = 103;
    public static final int DEVICE_CONNECT_ERROR = 104;


    /**
     * Created in init. The permission callbacks write STORAGE_PERMISSION_TAG through it.
     */
    private SpUtils spUtils;
    /**
     * Built on first use in showWifiSettingDialog and reused after that.
     */
    private ConnectWiFiDialog mConnectWiFiDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Because dispatchMessage is overridden, every message is handled right here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {

            switch (msg.what) {
                case DEVICE_ONLINE:
                    deviceOnline();
                    break;
                case DEVICE_OFFLINE:
                    deviceOffline();
                    break;
                case DEVICE_CONNECTING:
                    deviceConnecting();
                    break;

                case DEVICE_CONNECT_ERROR:
                    // onConnectErrorListener stores the error as a boxed Integer, and this cast
                    // unboxes it.
                    int errorCode = (int) msg.obj;
                    showErrorDialog(HomePageActivity.this, errorCode);
                    break;
                // CONFIRM comes from the GeneralDialog built in showGoSettingPermissionDialog,
                // which is given this handler.
                case GeneralDialog.CONFIRM:
                    //跳转到手机设置界面，向用户申请权限
                    goSettingPermission();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // Binding must come after setContentView and before init, because init uses the bound
        // mAppVersion and status views.
        ButterKnife.bind(this);
        SystemUtil.setTransparent(this);
        init();
        // The receiver is registered here and unregistered in onDestroy, so there is one
        // registration for each instance.
        registerReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mLanguageChangeReceiver);
    }

    @Override
    public void onOnlineListener() {
        // Connection callbacks only queue a message; the views change when the handler dispatches
        // it.
        mHandler.sendEmptyMessage(DEVICE_ONLINE);
    }

    @Override
    public void onOfflineListener() {
        super.onOfflineListener();
        mHandler.sendEmptyMessage(DEVICE_OFFLINE);
        LogWD.writeMsg(this, 8, "Homepage onOfflineListener ");
    }

    @Override
    public void onConnectingListener() {
        mHandler.sendEmptyMessage(DEVICE_CONNECTING);
    }

    @Override
    public void onUpdataDeviceListener() {

    }

    @Override
    public void onConnectErrorListener(int error) {
        // Two messages are queued in order: first the offline repaint, then the error code. The
        // status therefore shows offline before the error dialog appears.
        mHandler.sendEmptyMessage(DEVICE_OFFLINE);
        LogWD.writeMsg(this, 8, "Homepage onConnectErrorListener ");
        Message msg = Message.obtain();
        msg.what = DEVICE_CONNECT_ERROR;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    private void init() {
        spUtils = new SpUtils(this);
        mAppVersion.setText("Version: " + SystemUtil.getAppVersion(this));
        // Underlining is applied as a paint flag on the TextView, not through styled text.
        mAppVersion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAppVersion.getPaint().setAntiAlias(true);
        //显示当前设备状态
        showDeviceStatus();
    }

    private void showDeviceStatus() {
        // Reads the current status directly, so the screen is right without waiting for a
        // callback. DEVICE_ONLINE paints the online state. DEVICE_CONNECT changes nothing visible.
        // The three error codes paint offline and also show the dialog with that status code. Any
        // other value paints offline.
        int code = CameraManager.getInstance().getDeviceOnlineStatus();
        if (code == CameraConstant.DEVICE_ONLINE) {
            deviceOnline();
        } else if (code == CameraConstant.DEVICE_CONNECT) {
            deviceConnecting();
        } else if (code == CameraConstant.DEVICE_MATCH_ERROR || code == CameraConstant.DEVICE_ONLINE_ERROR || code == CameraConstant.DEVICE_NOT_CONNECT) {
            deviceOffline();
            showErrorDialog(HomePageActivity.this, code);
        } else {
            deviceOffline();
        }
    }

    @OnClick({R.id.homapage_camerashow, R.id.homepage_connect_status})
    public void goCameraShow() {
        // The status is checked at click time: online opens live view, otherwise the Wi-Fi help
        // page opens.
        if (CameraManager.getInstance().getDeviceOnlineStatus() == CameraConstant.DEVICE_ONLINE)
            MainFrameHandleInstance.getInstance()
                    .showCameraShowActivity(this, false);
        else
            MainFrameHandleInstance.getInstance()
                    .showConnectWiFiActivity(this, false);
    }

    @OnClick(R.id.homapage_fileshow)
    public void goAlbum() {
        //验证文件存储的读写权限
        if (PermissionInstans.getInstance().isHavaStoragePermission(HomePageActivity.this)) {
            MainFrameHandleInstance.getInstance().showAlbumListActivity(HomePageActivity.this, false);
        } else {
            // The flag is set only after a denial where the system will not prompt again. In that
            // case asking would do nothing, so the user is sent to the settings screen instead.
            if (new SpUtils(HomePageActivity.this)
                    .getBoolean("STORAGE_PERMISSION_TAG", false)) {
                //没权限，且该手机不允许弹出申请权限，需要用户去手机系统权限设置界面去开启权限
                showGoSettingPermissionDialog(R.string.App_Permission_Title);
            } else {
                //没权限，第一次同意获取权限
                PermissionInstans.getInstance().requestStoragePermission(HomePageActivity.this);
            }
        }
    }

    @OnClick(R.id.homepage_setting)
    public void goSetting() {
        MainFrameHandleInstance.getInstance()
                .showSettingActivity(this, false);

    }


    private void showWifiSettingDialog() {
        if (mConnectWiFiDialog == null) {
            mConnectWiFiDialog = new ConnectWiFiDialog(this);
            // Touching outside the dialog does not dismiss it. The later guard avoids showing it
            // on a closing activity or showing it twice.
            mConnectWiFiDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing() && !isDestroyed()) {
            if (!mConnectWiFiDialog.isShowing()) {
                mConnectWiFiDialog.show();
            }
        }
    }

    /**
     * A connecting state leaves the last painted visuals as they are.
     */
    private void deviceConnecting() {
    }

    private void deviceOffline() {
        mCamerashow.setImageResource(R.drawable.ic_homepage_offline);
        mFileshow.setImageResource(R.drawable.ic_homepage_album_offline);
        mConnectStatus.setText(Strings.getString(R.string.Device_Status_UnConnect, this));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_not_connect_icon);
        // setCompoundDrawables draws a drawable only within its bounds. Without setBounds, the
        // status icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mConnectStatus.setCompoundDrawables(drawable, null, null, null);
        mConnectStatus.setBackground(getResources().getDrawable(R.drawable.shape_white_stroke30));
        mConnectStatus.setTextColor(getResources().getColor(R.color.appwhite));
    }

    private void deviceOnline() {
        mCamerashow.setImageResource(R.drawable.ic_homepage_online);
        mFileshow.setImageResource(R.drawable.ic_homepage_album_online);
        mConnectStatus.setText(Strings.getString(R.string.Device_Status_Connected, HomePageActivity.this));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_connected_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mConnectStatus.setCompoundDrawables(drawable, null, null, null);
        mConnectStatus.setBackground(getResources().getDrawable(R.drawable.shape_blue_stroke30));
        mConnectStatus.setTextColor(getResources().getColor(R.color.app_connect_status_blue));
    }

    public void showErrorDialog(final Context context, int errorCode) {
        // By default the dialog shows the raw code, so 5 becomes "errorCode: 5". Only codes 0, 1
        // and 2 are replaced with the localized not-supported message.
        String errInfo = "errorCode: " + errorCode;
        switch (errorCode) {
            case 0:
            case 1:
            case 2: {
                errInfo = Strings.getString(R.string.App_Device_Not_Support, context);
            }
            break;
        }
        // context is used only when the dialog is first built; later calls reuse it and only
        // refresh the text.
        if (mCameraDeviceInitializationErrorDialog == null) {
            mCameraDeviceInitializationErrorDialog = new CameraDeviceInitializationErrorDialog(context,
                    R.style.wdDialog, errInfo, null);
        } else {
            mCameraDeviceInitializationErrorDialog.reflashCode(errInfo);
        }
        mCameraDeviceInitializationErrorDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on an activity that is finishing or destroyed can fail, so show is
        // skipped then.
        if (!isFinishing() && !isDestroyed())
            mCameraDeviceInitializationErrorDialog.show();
    }

    public void registerReceiver() {
        IntentFilter countryFilter = new IntentFilter();
        countryFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mLanguageChangeReceiver, countryFilter);
    }

    private final BroadcastReceiver mLanguageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY": {
                    //语言变更
                    languageChangSet();
                }
                break;
                default:
            }
        }
    };

    private void languageChangSet() {
        // Re-rendering refreshes the localized status text. For error states it also shows the
        // error dialog again.
        showDeviceStatus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed to show an exit confirmation instead of finishing straight away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppExitDialog homeExitDialog = new AppExitDialog(this);
            homeExitDialog.setCanceledOnTouchOutside(false);
            homeExitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public native String helloFucker(String name);

    private void showGoSettingPermissionDialog(int title) {
        // The dialog gets mHandler, so its confirm choice comes back as GeneralDialog.CONFIRM and
        // leads to goSettingPermission.
        GeneralDialog generalDialog = new GeneralDialog(this, mHandler, title);
        generalDialog.show();
        generalDialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    /**
     * 跳转至系统设置界面，向用户申请权限
     */
    private void goSettingPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Request code 131 is matched in onActivityResult.
        startActivityForResult(intent, 131);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled; other request codes fall through to super alone.
        if (requestCode == PermissionInstans.REQUEST_STORAGE) {
            //存储权限回调
            if (PermissionInstans.getInstance().isHavaStoragePermission(HomePageActivity.this)) {
                //同意了申请，进入专辑界面
                WDApplication.getInstance().createTempCacheDir();
                MainFrameHandleInstance.getInstance().showAlbumListActivity(HomePageActivity.this, false);
            } else {
                // After a denial, a false rationale means the system will not prompt again. The
                // first permission asked for is checked; an interrupted request has none.
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    spUtils.putBoolean("STORAGE_PERMISSION_TAG", true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen is matched by code 131 when it returns RESULT_CANCELED, so
        // permission is checked again. If it is now granted, the flag is cleared so that a later
        // denial starts from the normal request path.
        if (resultCode == RESULT_CANCELED && requestCode == 131) {
            if (PermissionInstans.getInstance().isHavaStoragePermission(HomePageActivity.this)) {
                spUtils.putBoolean("STORAGE_PERMISSION_TAG", false);
                WDApplication.getInstance().createTempCacheDir();
                MainFrameHandleInstance.getInstance().showAlbumListActivity(HomePageActivity.this, false);
            } else {
                //去设置里面没有开启权限，提示用户权限被拒绝
                showGoSettingPermissionDialog(R.string.App_Permission_Title);
            }
        }
    }
}
