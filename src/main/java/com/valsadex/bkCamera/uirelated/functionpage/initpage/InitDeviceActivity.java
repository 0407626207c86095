/*
 * Startup screen that starts USB camera setup and waits for the camera to come online. onCreate
 * binds the views, fills in the texts and the version label, and starts the camera; onNewIntent
 * may start it again. When the base class reports the camera online, the camera display page
 * opens; a connect error shows a toast with the error number. The album button is gated by storage
 * permission. The first tap asks at runtime, and once the system stops asking, a saved flag sends
 * later taps to a dialog that opens app settings. The result from settings is checked again in
 * onActivityResult.
 */
package com.valsadex.bkCamera.uirelated.functionpage.initpage;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.dialog.AppExitDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.GeneralDialog;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.AppSrceenInfo;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.usee_endscop_sh.R;

/**
 *  初始化设备界面.
 */
public class InitDeviceActivity extends DeviceConnectStatusBaseActivity {
    /**
     * These three fields are filled by the generated binding class when ButterKnife.bind runs in
     * onCreate; they are null before that.
     */
    @BindView(R.id.go_album)
    TextView goAlbum;
    @BindView(R.id.init_prmopt)
    TextView prompt;
    @BindView(R.id.app_version)
    TextView appVersion;

    /**
     * Created in initData during onCreate; the permission callbacks write the saved flag through
     * it, so they depend on onCreate having run.
     */
    private SpUtils spUtils;

    /**
     * GeneralDialog is given this handler and reports its buttons here; only CONFIRM acts, by
     * opening app settings, and any other code, including cancel, does nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){

                case GeneralDialog.CONFIRM:
                    goSettingPermission();
                break;

                default:
                break;
            }

        }
    };

    private boolean isTop = false;
    private static final int CHECK_TOP = 12;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(CHECK_TOP);
        }
    };
    private boolean isLand = false;
    private boolean isResume = false;
    private boolean isPause = false;
    private boolean isOnline = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this,8,"InitDeviceActivity onCreate");
        setContentView(R.layout.activity_init_device);
        SystemUtil.setStatusBarColor(this);
        // Binding must follow setContentView because the views are looked up in the window's decor
        // view, and initData must follow binding because it writes to the bound TextViews.
        ButterKnife.bind(this);
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        AppSrceenInfo.getInstance().initScreenPixValue(this);
        initData();
        // The time is stored just before initCamera so that onNewIntent can skip a second init
        // that arrives too soon after creation.
        onCreateinitCameraTime = System.currentTimeMillis();
        initCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        LogWD.writeMsg(this,8,"InitDeviceActivity onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogWD.writeMsg(this,8,"InitDeviceActivity onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogWD.writeMsg(this,8,"InitDeviceActivity onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private long onCreateinitCameraTime;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogWD.writeMsg(this,8,"InitDeviceActivity onNewIntent");

        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        long onNewintentCreateTime = System.currentTimeMillis();
        // Example: created at 1000 ms, new intent at 1300 ms gives 300, so no re-init; at 1500 ms
        // it gives 500, so init runs again. Because the test is strict, exactly 400 also skips.
        if(onNewintentCreateTime - onCreateinitCameraTime >400){
            initCamera();
        }
    }

    //  横竖屏切换事件处理
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape or portrait leaves isLand unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        }

    }

    /**
     *  初始化数据.
     */
    private void initData() {
        spUtils = new SpUtils(this);
        goAlbum.setText(Strings.getString(R.string.App_Go_Album, this));
        prompt.setText(Strings.getString(R.string.App_InitDevice_prompt,this));
        setAppVersionInfo();
    }

    private void initCamera(){
        // 初始化usb摄像头.
        CameraManager.getInstance().initUsbCamera(this);
    }

    @Override
    public void onOnlineListener() {
        // Each online report opens the camera page again; super runs first so the base class
        // handles the event before navigation.
        super.onOnlineListener();

        isOnline = true;
        gotoHomepage();

    }

    @Override
    public void onOfflineListener() {
        super.onOfflineListener();
    }
    @Override
    public void onConnectErrorListener(int errorno) {
        // Unlike the other two listeners, this one does not call super. runOnUiThread runs the
        // toast at once on the UI thread and posts it from any other thread.
        isOnline = false;
        runOnUiThread(()->Toast.makeText(this,"no camera! "+errorno,Toast.LENGTH_LONG).show());
    }

    private void gotoHomepage(){
        MainFrameHandleInstance.getInstance().showCameraShowActivity(InitDeviceActivity.this,false);
    }

    /**
     * 设置app版本信息
     */
    private void setAppVersionInfo() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            appVersion.setText("V"+version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version label keeps whatever text the layout gave
            // it.
            LogWD.writeMsg(e);
        }
    }

    /**
     *  查看相册.
     */
    @OnClick(R.id.go_album)
    public void goAlbum() {
        /**
         * 相册入口权限判断处理，无权限申请，如有权限已设置不申请，再次进行申请需要跳转到设置页面手动设置
         */
        if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            // Three cases: permission granted opens the album. The saved flag (the system will no
            // longer prompt) shows the settings dialog. Otherwise a runtime request is made, whose
            // answer arrives in onRequestPermissionsResult.
            MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
        } else {
            if(new SpUtils(this).getBoolean("STORAGE_PERMISSION_TAG",false)){
                showGoSettingPermissionDialog(R.string.App_Permission_Title);
            }else {
                PermissionInstans.getInstance().requestStoragePermission(this);
            }
        }
    }

    private void showGoSettingPermissionDialog(int title) {
        final GeneralDialog generalDialog = new GeneralDialog(this, handler, title);
        // The button labels are set after show(), and the confirm result comes back through the
        // handler field.
        generalDialog.show();
        generalDialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    /***
     * 跳转到系统设置界面授权
     */
    private void goSettingPermission() {
        // Opens this app's details page in system settings; request code 131 is matched again in
        // onActivityResult.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 131);
    }

    /***
     * 系统权限申请成功回调，申请成功后创建缓存目录
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to super.
        if (requestCode == PermissionInstans.REQUEST_STORAGE) {
            if (PermissionInstans.getInstance().isHavaStoragePermission(InitDeviceActivity.this)) {
                // 申请成功后，创建缓存目录者
                WDApplication.getInstance().createTempCacheDir();
                MainFrameHandleInstance.getInstance().showAlbumListActivity(InitDeviceActivity.this, false);
            } else {
                // After a denial, false here means the system will not ask again. The flag is
                // saved so the next tap on the album button leads to the settings dialog. The
                // permission asked for is checked; an interrupted request has none.
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(InitDeviceActivity.this, permissions[0])) {
                    spUtils.putBoolean("STORAGE_PERMISSION_TAG", true);
                }
            }
        }
    }

    /**
     * Go setting permission on activity result.
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for request code 131, coming back from the settings page,
        // triggers the recheck; all other results are ignored here.
        if (resultCode == RESULT_CANCELED && requestCode == 131) {

            if (PermissionInstans.getInstance().isHavaStoragePermission(InitDeviceActivity.this)) {
                // The flag is cleared on grant, so if the permission is later revoked, the next
                // tap starts again with a runtime request.
                spUtils.putBoolean("STORAGE_PERMISSION_TAG",false);
                // 申请成功后，创建缓存目录者
                WDApplication.getInstance().createTempCacheDir();
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
            } else {
                // Still denied: the dialog appears again, so the user goes between the dialog and
                // settings until granting or cancelling.
                showGoSettingPermissionDialog(R.string.App_Permission_Title);
            }
        }

    }

    /**
     * Key down boolean.
     *
     * @param keyCode 键码
     * @param event   事件
     * @return the boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // KEYCODE_BACK：
            // 按下Back键,
            // 弹出框提示用户是否退出应用程序
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed by returning true, so the default back handling does not finish
                // the activity; leaving is decided in the exit dialog.
                AppExitDialog exitDialog = new AppExitDialog(this);
                // Touching outside the dialog does not dismiss it, so the user must pick a button.
                exitDialog.setCanceledOnTouchOutside(false);
                exitDialog.show();
                return true;

            default:
                break;

        }

        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);

    }

}
