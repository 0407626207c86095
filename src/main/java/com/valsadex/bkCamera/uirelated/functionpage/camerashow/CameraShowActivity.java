/*
 * Camera screen: chooses its view from the static programme type, sends frames from the camera
 * manager to the view, and maps buttons and hardware keys to photo, recording, zoom and light
 * actions. It registers for the events in EVENTS when created and removes exactly that list when
 * destroyed. Recording state lives in isRecording and a one-second RECORD_TIME message loop that
 * recordStopped ends. The album button asks for storage permission first; once the system stops
 * asking, it offers the app's settings page instead, and on return it opens the album if access
 * was granted.
 */
package com.valsadex.bkCamera.uirelated.functionpage.camerashow;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.camera.ICameraProgramme;
import com.valsadex.bkCamera.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.bkCamera.uirelated.base.DeviceConnectStatusBaseActivity;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.view.BaseCameraView;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.view.EndoscopView;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.view.EndoscopeViewMfi;
import com.valsadex.bkCamera.uirelated.functionpage.resolution.ResolutionDialog;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.dialog.GeneralDialog;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.usee_endscop_sh.R;

import java.util.Locale;

/**
 * Camera screen: hosts EndoscopeViewMfi for the OTG programme (6) and EndoscopView for the others,
 * shows the frames, and routes the buttons and the camera's keys, results and events to the view.
 * Closes when the camera goes offline.
 */
public class CameraShowActivity extends DeviceConnectStatusBaseActivity implements
        CameraEventObserver.OnAcceptBitmapListener, CameraEventObserver.OnKeyPressListener,
        CameraEventObserver.OnTakeResultListener, CameraEventObserver.OnLicenseCheckListener,
        CameraEventObserver.OnBatteryListener, CameraEventObserver.OnChangeLensListener {

    /** Message from the view: obj Boolean, true while the resolution changes. */
    public static final int RESOLUTION_CHANGING = 253;
    /** GeneralDialog's confirm: open this app's system settings. */
    private static final int RECORD_TIME = 1;
    /** Programme 4's battery level (percent) that counts as low while not charging. */
    private static final float LOW_BATTERY_LEVEL = 20f;
    /**
     * The same array drives registration in onCreate and removal in onDestroy, so every listener
     * added is also removed.
     */
    private static final int[] EVENTS = {CameraConstant.EVENT_BITMAP, CameraConstant.EVENT_KEY_PHOTO_RECORDER,
            CameraConstant.EVENT_TAKE_PHOTO_RECORDERO, CameraEventObserver.EVENT_LICENSE_CHECK,
            CameraConstant.EVENT_BATTERY_CHARGING, CameraConstant.EVENT_CHANGE_CAMERA_LENS};
    /**
     * Index order is the zoom order: index 0 is no zoom and each step up shows a smaller part of
     * the frame.
     */
    private static final float[] ZOOM_RATIOS = {1f, 0.75f, 0.5f};

    private BaseCameraView mCameraView;
    /**
     * Volatile so the frame stored by onAcceptBitmap, from whatever thread calls it, is seen by
     * mShowFrame, takePhoto and startRecord on the main thread.
     */
    private volatile Bitmap mLastBitmap;
    private boolean isRecording = false;
    private long mRecordStart;
    /**
     * Null means no battery report yet, so the first report always reaches the view.
     */
    private Boolean mLowBattery;

    /**
     * Bound to the main looper, so its cases may touch views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESOLUTION_CHANGING:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog((Boolean) msg.obj);
                    break;
                case GeneralDialog.CONFIRM:
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    // The request code 131 is matched in onActivityResult to re-check the
                    // permission after the settings page closes.
                    startActivityForResult(intent, 131);
                    break;
                case RECORD_TIME:
                    showRecordTime();
                    // Re-queues itself every second; only recordStopped and onDestroy remove it.
                    sendEmptyMessageDelayed(RECORD_TIME, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /** Shows the newest frame; frames that arrive while one is pending replace it. */
    private final Runnable mShowFrame = () -> mCameraView.getmCameraShow().setImageBitmap(mLastBitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = CameraManager.mProgrammeType;
        if (type == CameraConstant.VALSADEX_PROGRAMME_MFI) {
            // Only the OTG view is told the current orientation; the other views always get true.
            boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            mCameraView = new EndoscopeViewMfi(this, mHandler, isLand);
        } else {
            // EndoscopView only has a landscape layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mCameraView = new EndoscopView(this, mHandler, true);
        }
        setContentView(mCameraView);
        // Only the USB programme hides the navigation bar on this screen.
        if (type == CameraConstant.VALSADEX_USB) {
            hideBottomUIMenu();
        }
        wire(mCameraView.getmTakePhoto(), this::takePhoto);
        wire(mCameraView.getmTakeVideo(), this::toggleRecord);
        // The single capture button follows the view's current mode, taking a photo or starting or
        // stopping a recording.
        wire(mCameraView.getmTakePhotoOrRecorder(), () -> {
            if (mCameraView.isTakePhoto()) {
                takePhoto();
            } else {
                toggleRecord();
            }
        });
        wire(mCameraView.getmAlbum(), this::goAlbum);
        wire(mCameraView.getmLastFile(), this::goAlbum);
        wire(mCameraView.getmSetting(), () -> MainFrameHandleInstance.getInstance().showSettingActivity(this, false));
        if (type == CameraConstant.CHEAP_PROGRAMME || type == CameraConstant.VALSADEX_PROGRAMME_NEW) {
            // These programmes have a fixed list per model, which ResolutionDialog holds.
            wire(mCameraView.findViewById(R.id.show_resolution), () -> {
                // While the licence check has failed, the dialog does not open.
                if (!mCameraView.isLicCheckError()) {
                    new ResolutionDialog(this).show();
                }
            });
        }
        for (int event : EVENTS) {
            CameraManager.getInstance().addEventObserverListener(event, this);
        }
        // A failed check that came before this screen registered would never be delivered, so it
        // is replayed here to block the view.
        if (CameraManager.getInstance().isLicenseCheckError()) {
            onLicenseCheck(false, type);
        }
        mCameraView.onRefreshAlbum();
    }

    /**
     * Null views are skipped, so buttons a view does not provide stay unwired without failing.
     */
    private void wire(View view, Runnable action) {
        if (view != null) {
            view.setOnClickListener(v -> action.run());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners go first, so no camera callback reaches the view while it is being torn down.
        for (int event : EVENTS) {
            CameraManager.getInstance().removeEventObserverListenser(event, this);
        }
        if (isRecording) {
            stopRecord();
        }
        // Drops a pending frame and the timer loop, which both use this handler.
        mHandler.removeCallbacksAndMessages(null);
        // Closes the progress dialog in case a resolution or lens change left it open.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        mCameraView.onDestory();
    }

    @Override
    public void onOfflineListener() {
        runOnUiThread(() -> {
            // Only resets the recording UI; with isRecording now false, the onDestroy that follows
            // finish() does not call stopVideoRecoder.
            recordStopped();
            if (!isFinishing()) {
                finish();
            }
        });
    }

    @Override
    public void onAcceptBitmap(Bitmap bitmap) {
        mLastBitmap = bitmap;
        // At most one frame post waits at a time; a newer frame replaces the bitmap it will show.
        mHandler.removeCallbacks(mShowFrame);
        mHandler.post(mShowFrame);
    }

    //拍照录像

    private void takePhoto() {
        ICameraProgramme programme = CameraManager.getInstance().getCurrentProgramme();
        if (programme != null && !mCameraView.isLicCheckError()) {
            // Passes the last shown frame, which is null until the first frame arrives.
            programme.takePhoto(mLastBitmap);
        }
    }

    private void toggleRecord() {
        if (isRecording) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    /** Needs a frame first: the programmes size the video from the last one. */
    private void startRecord() {
        ICameraProgramme programme = CameraManager.getInstance().getCurrentProgramme();
        // Also refuses while already recording, so a repeated start has no effect.
        if (programme == null || isRecording || mLastBitmap == null || mCameraView.isLicCheckError()) {
            return;
        }
        programme.startVideoRecoder();
        isRecording = true;
        mRecordStart = SystemClock.elapsedRealtime();
        mCameraView.setTakeVideoing(true);
        mCameraView.startRecoderUI();
        mCameraView.getmTakeVideoTimeRl().setVisibility(View.VISIBLE);
        // Sent at once so 00:00:00 appears right away; the handler then repeats each second.
        mHandler.sendEmptyMessage(RECORD_TIME);
    }

    private void stopRecord() {
        ICameraProgramme programme = CameraManager.getInstance().getCurrentProgramme();
        // Tells the programme to stop only if recording; the UI reset below is harmless either
        // way.
        if (isRecording && programme != null) {
            programme.stopVideoRecoder();
        }
        recordStopped();
    }

    /** Resets the recording UI; the programme has stopped or is stopping. */
    private void recordStopped() {
        // Guarded because stopRecord, onTakeResult and onOfflineListener can all end the same
        // recording.
        if (!isRecording) {
            return;
        }
        isRecording = false;
        mHandler.removeMessages(RECORD_TIME);
        mCameraView.setTakeVideoing(false);
        mCameraView.stopRecoderUI();
        mCameraView.getmTakeVideoTimeRl().setVisibility(View.GONE);
    }

    /** hh:mm:ss since the start; the dot blinks once a second. */
    private void showRecordTime() {
        // Elapsed-realtime keeps counting through clock changes. For example, 3725 seconds gives
        // 01:02:05, and the dot shows on even seconds and hides on odd ones.
        long seconds = (SystemClock.elapsedRealtime() - mRecordStart) / 1000;
        mCameraView.getmTakeVideoTime().setText(String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
        mCameraView.getmTakeVideoTimeDot().setVisibility(seconds % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onTakeResult(boolean isSuccess, String path, int fileType) {
        runOnUiThread(() -> {
            // Results arrive later through runOnUiThread, so the screen may already be gone.
            if (isDestroyed()) {
                return;
            }
            // Only a result of file type 2 ends the recording UI; other types leave it running.
            if (fileType == 2) {
                recordStopped();
            }
            // Called for failures too, with false, so the view reacts to both outcomes.
            mCameraView.changeAlpha(isSuccess);
            if (isSuccess) {
                mCameraView.saveFileFinish(path);
            }
        });
    }

    //设备事件

    @Override
    public void onKeyPress(int keyType, int programme, int extra) {
        runOnUiThread(() -> {
            switch (keyType) {
                case CameraConstant.KEY_TYPE_TAKEPHOTO:
                    takePhoto();
                    break;
                case CameraConstant.KEY_TYPE_RECODE_BEGIN:
                    // The begin key toggles, so pressing it during a recording stops it.
                    toggleRecord();
                    break;
                case CameraConstant.KEY_TYPE_RECODER_END:
                    stopRecord();
                    break;
                case CameraConstant.KEY_TYPE_ZOOM_MAGNIFY:
                    zoom(1);
                    break;
                case CameraConstant.KEY_TYPE_ZOOM_SMALL:
                    zoom(-1);
                    break;
                case CameraConstant.KEY_TYPE_LIGHT_CHANGE:
                    mCameraView.lightChange(extra);
                    break;
                default:
                    break;
            }
        });
    }

    /** Steps FunctionSwitch.zoomRratios through 1, 0.75, 0.5 (1x, 1.5x, 2x). */
    private void zoom(int step) {
        // Finds the current ratio by exact float match; if it is not in the list, the index stays
        // 0. For example, at 0.75 a step of +1 moves to 0.5, and another +1 stays at 0.5 because
        // of the clamp.
        int index = 0;
        for (int i = 0; i < ZOOM_RATIOS.length; i++) {
            if (ZOOM_RATIOS[i] == FunctionSwitch.zoomRratios) {
                index = i;
            }
        }
        index = Math.max(0, Math.min(ZOOM_RATIOS.length - 1, index + step));
        FunctionSwitch.zoomRratios = ZOOM_RATIOS[index];
        // The shared ratio is set before the view is told, since the view reads
        // FunctionSwitch.zoomRratios.
        mCameraView.zoomDeviceKey();
    }

    @Override
    public void onChangeLens(int programme) {
        runOnUiThread(() -> {
            // The view ends the change with 253/false.
            mHandler.sendMessage(mHandler.obtainMessage(RESOLUTION_CHANGING, true));
            mCameraView.changeLens();
        });
    }

    @Override
    public void onBatteryAndCharging(int programme, float battery, int charging) {
        // Charging 0 is taken as not charging. For example, 15 with charging 0 is low, while 15
        // with any other charging value is not.
        lowBattery(charging == 0 && battery <= LOW_BATTERY_LEVEL);
    }

    @Override
    public void onLowerBattery(int lowerBattery) {
        // Any non-zero value counts as low.
        lowBattery(lowerBattery != 0);
    }

    /** Passes only changes on, since programme 4 reports with every frame. */
    private synchronized void lowBattery(boolean isLow) {
        // Synchronized because both battery callbacks write the shared last state.
        if (mLowBattery == null || mLowBattery != isLow) {
            mLowBattery = isLow;
            mCameraView.onLowBattery(isLow);
        }
    }

    @Override
    public void onLicenseCheck(boolean isSuccess, int programme) {
        // The screen may open before the answer; it stays blocked until a check passes.
        runOnUiThread(() -> {
            // A later success clears the block set by an earlier failure.
            mCameraView.setLicCheckError(!isSuccess);
            if (!isSuccess) {
                mCameraView.licCheckFiald();
            }
        });
    }

    //相册入口及存储权限（同 InitDeviceActivity）

    private void goAlbum() {
        // Three branches: open the album with permission; offer the settings page once the flag
        // says the system will not ask again; otherwise ask for the permission.
        if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
        } else if (new SpUtils(this).getBoolean("STORAGE_PERMISSION_TAG", false)) {
            showGoSettingPermissionDialog();
        } else {
            PermissionInstans.getInstance().requestStoragePermission(this);
        }
    }

    private void showGoSettingPermissionDialog() {
        // The dialog reports through mHandler, whose CONFIRM case opens this app's settings page.
        GeneralDialog generalDialog = new GeneralDialog(this, mHandler, R.string.App_Permission_Title);
        generalDialog.show();
        generalDialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    /** After a grant: cache folders, then the album. */
    private boolean openAlbumIfPermitted() {
        if (!PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            return false;
        }
        // The cache folders are created only once storage access exists, and before the album
        // opens.
        WDApplication.getInstance().createTempCacheDir();
        MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is set only when the grant failed and the system gives no rationale for
        // permissions[0], which goes with a permanent denial.
        if (requestCode == PermissionInstans.REQUEST_STORAGE && !openAlbumIfPermitted() && permissions.length > 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            // The system won't ask again; the next tap leads to the settings dialog.
            new SpUtils(this).putBoolean("STORAGE_PERMISSION_TAG", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a canceled result with code 131 is handled, which is how coming back from the
        // settings page is detected here.
        if (resultCode == RESULT_CANCELED && requestCode == 131) {
            if (openAlbumIfPermitted()) {
                // Clearing the flag means a later denial goes back to the system request instead
                // of the settings dialog.
                new SpUtils(this).putBoolean("STORAGE_PERMISSION_TAG", false);
            } else {
                showGoSettingPermissionDialog();
            }
        }
    }
}
