/*
 * Connects to a Wi-Fi camera through the WifiCameraApi singleton and passes its events on to a
 * CameraEventObserver. SDK callbacks arrive through setStatus, setData and setCameraInfo. Status
 * codes move the shared online state through deviceOnline and cameraOnlineOrOffline. Each frame
 * goes through acceptImageData, which reports its size, turns button flags into key events, and
 * decodes, zooms, optionally circle-crops, rotates and greys the image before showBitmap stores it
 * in mBitmap and forwards it. Firmware info read on going online sets the photo save size,
 * resolution support and license handling, and going offline clears it. Photos are saved on a
 * worker thread, while recording samples mBitmap on a Timer until it is stopped, the device goes
 * offline or the recorder reports that it has finished.
 */
package com.valsadex.bkCamera.logicrelated.camera.valsadex_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.logicrelated.camera.ICameraProgramme;
import com.valsadex.bkCamera.logicrelated.camera.bean.CameraFirmInfo;
import com.valsadex.bkCamera.logicrelated.camera.bean.ResolutionInfo;
import com.valsadex.bkCamera.logicrelated.recoder.ValsadexRecoderInstanse;
import com.valsadex.bkCamera.logicrelated.recoder.RecoderVideoRunable;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.FileUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.ImgUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraData;
import com.rensabex.AOADeviceHandle.AOADeviceCameraResolution;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.rensabex.UStorageDeviceModule;
import com.rensabex.WifiCameraApi;
import com.rensabex.WifiCameraInfo.WifiCameraCmd;
import com.rensabex.WifiCameraInfo.WifiCameraFirmInfo;
import com.rensabex.WifiCameraInfo.WifiCameraLedStatus;
import com.rensabex.WifiCameraInfo.WifiCameraLicInfo;
import com.rensabex.WifiCameraInfo.WifiCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraResolution;
import com.rensabex.WifiCameraInfo.WifiCameraStatusInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the camera programme contract for one SDK and takes the recorder's finish callback.
 * Callers learn results through mCameraEventObserver rather than through return values.
 */
public class ValsadexCameraNew implements ICameraProgramme, RecoderVideoRunable.RecoderDelegate {
    private CameraEventObserver mCameraEventObserver;
    private Context mContext;
    /**
     * Latest frame handed in by the SDK. acceptImageData replaces it only for non-empty frames,
     * and physicalKeysHandler reads its button flags.
     */
    private WifiCameraPic mWifiCameraPic = new WifiCameraPic();
    /**
     * Last processed frame. The recording timer reads it on its own thread, and getmBitmap returns
     * it, so it must be set by showBitmap before recording starts.
     */
    private Bitmap mBitmap;
    private int mOnlineStatus = CameraConstant.DEVICE_OFFLINE;
    private boolean SUPPORT_ANGLE = false;
    private float mLastAngle = 0;
    /**
     * Counts accepted non-empty frames. It is only written to the log.
     */
    private int ACCEPT_NUM = 0;//accept data frequency count
    private Timer timer;
    private String mVideoSavePath = "";
    /**
     * Path of the last saved photo or video, which is reported to observers. A failed save leaves
     * the previous value in place.
     */
    private String FILE_SAVE_PATH = "";
    private boolean IS_RECODEER = false;
    private boolean mDevViceoFirstClick = true;
    /**
     * Alternates on each acceptThreshold call, so the first call reports and the next one is
     * skipped.
     */
    private boolean mIsThreshold = true;
    /**
     * Raw online state from the SDK: 1 found, 2 online with firmware info read, 3 online failed or
     * firmware read failed, 4 dropped. It stays 0 until the first callback.
     */
    private int SDKCallbackOnlineStatus = 0;
    private WifiCameraFirmInfo wifiCameraFirmInfo;
    private WifiCameraStatusInfo wifiCameraStatusInfo;
    private boolean blackWhiteModel = false;
    /**
     * Only 0 and 90 are ever assigned here. The value decides the frame rotation, whether saved
     * photo sizes are swapped and the recording sizes.
     */
    private int rotating = 0;//0 or 90 degrees
    private boolean isShowCirle = false;

    public ValsadexCameraNew(CameraEventObserver cameraEventObserver) {
        mCameraEventObserver = cameraEventObserver;
    }

    @Override
    public void setStatus(int type, int status) {
        // The type argument is ignored. Code 5 is only logged, and any value outside 1 to 5 does
        // nothing.
        switch (status) {
            case 1:
                LogWD.writeMsg(this, 8, "底层回调状态   发现设备");
                SDKCallbackOnlineStatus = 1;
                cameraOnlineOrOffline(CameraConstant.DEVICE_CONNECT);
                break;
            case 2:
                LogWD.writeMsg(this, 8, "底层回调状态   设备上线成功");
                deviceOnline();
                break;
            case 3:
                LogWD.writeMsg(this, 8, "底层回调状态   设备上线失败");
                SDKCallbackOnlineStatus = 3;
                cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE_ERROR);
                break;
            case 4:
                LogWD.writeMsg(this, 8, "底层回调状态   设备掉线");
                SDKCallbackOnlineStatus = 4;
                LogWD.writeMsg(this, 2, "此方案设备掉线");
                cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
                break;
            case 5:
                LogWD.writeMsg(this, 8, "底层回调状态   底层不能创建Socket的错误");
                break;
        }
    }

    @Override
    public void setData(int type, WifiCameraPic pic) {
        LogWD.writeMsg(this, 2, "setData mIsOnline: " + mOnlineStatus);
        // Frames are dropped unless the device is online and at least one bitmap listener is
        // registered, which avoids decoding frames nobody shows. Any exception is logged and
        // swallowed so that it does not escape to the caller.
        try {
            if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
                if (mCameraEventObserver.getOnAcceptBitmapListenerList().size() > 0) {
                    acceptImageData(type, pic);
                }
            }
        } catch (Exception e) {
            LogWD.writeMsg(this, 2, e.getMessage());
            Log.d("liusheng", "setData : " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void setCameraInfo(int type, WifiCameraStatusInfo wsi) {
        LogWD.writeMsg(this, 2, "setCameraInfo mIsOnline: " + mOnlineStatus);
        // Status info is cached and forwarded only while online. This keeps
        // getWifiCameraStatusInfo from returning info that arrived after the device dropped.
        if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
            wifiCameraStatusInfo = wsi;
            sendWifiCameraStatusInfo(5, wifiCameraStatusInfo);
        }
    }

    private void acceptImageData(int type, WifiCameraPic pic) {
        // An empty frame is ignored completely: it is not counted, its size is not reported and
        // its keys are not checked.
        if (pic.data.length == 0) return;
        mWifiCameraPic = pic;
        ++ACCEPT_NUM;
        LogWD.writeMsg(this, 2, "***************NUM：" + ACCEPT_NUM);
        LogWD.writeMsg(this, 2, "阈值");
        // The reported threshold is the encoded frame's byte length, not a pixel count.
        acceptThreshold(mWifiCameraPic.data.length);
        // Key flags are handled before decoding, so button presses still raise events when the
        // image fails to decode.
        physicalKeysHandler();
        Bitmap bitmap = ImgUtil.byteToBitmap(mWifiCameraPic.data);
        if (bitmap != null && bitmap.getHeight() != 0 && bitmap.getWidth() != 0) {
            bitmap = ImgUtil.cuttingZoom(bitmap, FunctionSwitch.zoomRratios);
            // A circle is drawn only when the frame says hasg is 1 and the switch set through
            // setGyroscopeSwitch is on. The crop comes first, then the rotation by the frame's
            // angle, then the round mask.
            if (mWifiCameraPic.hasg == 1 && isShowCirle) {
                //筛选条件
                //1:有陀螺仪
                //2:开关打开
                bitmap = ImgUtil.cropBitmap(bitmap, false);
                bitmap = ImgUtil.rotateBitmap2(bitmap, mWifiCameraPic.angle);
                bitmap = ImgUtil.toRoundBitmapMask(bitmap, false);
            }
            // Applied after the circle step, so a 90 setting turns the already masked image.
            if (rotating > 0) {
                bitmap = ImgUtil.rotateBitmapn(bitmap, rotating);
            }
            if (isBlackWhiteModel()) {
                bitmap = ImgUtil.handleImageEffect(bitmap, false, 0, true, 0, false, 0);
            }
            showBitmap(bitmap);
        } else {
            LogWD.writeMsg(this, 2, "数据可能会不对");
        }
    }

    /**
     * Firmware info must be read before the device is announced online, because initDeviceType and
     * isSupportResolution depend on it.
     */
    private void deviceOnline() {
        LogWD.writeMsg(this, 8, "设备上线成功");
        wifiCameraFirmInfo = new WifiCameraFirmInfo();
        int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraFirmInfoGet(wifiCameraFirmInfo);
        if (errorCode == 0) {
            initDeviceType(wifiCameraFirmInfo);
            SDKCallbackOnlineStatus = 2;
            // Avoids a second online notification when the SDK reports success again while the
            // device is already online.
            if (mOnlineStatus != CameraConstant.DEVICE_ONLINE) {
                cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE);
            }
        } else {
            SDKCallbackOnlineStatus = 3;
            // The stored status is set to 2 before the call. cameraOnlineOrOffline sees 2 and
            // therefore stores DEVICE_OFFLINE, while observers still receive 2.
            mOnlineStatus = 2;
            cameraOnlineOrOffline(2);
        }
    }

    /**
     * Writes the process-wide Constant.BITMAP_WIDTH and BITMAP_HEIGHT that isSavePhotoSuccful
     * scales photos to. For the first model string the sizes are left at whatever they were
     * before.
     */
    private void initDeviceType(WifiCameraFirmInfo wifiCameraFirmInfo) {
        String product = wifiCameraFirmInfo.getproduct();
        Log.d("liusheng", "上线设备型号: " + product);

        // For this model the firmware version picks the mode. A matching version turns cloud
        // download on. Any other version turns it off and hands the temporary transfer path to
        // camerawifiUpDir.
        if ("YPC-Android-G52".equals(product)) {
            if ("1.000.001v1".equals(wifiCameraFirmInfo.getversion())) {
                FunctionSwitch.isSupportCloudDownload = true;
            } else {
                FunctionSwitch.isSupportCloudDownload = false;
                WifiCameraApi.getInstance().gWifiCamera.camerawifiUpDir(AppPathInfo.getTempTransferDownloadPath());
            }
        } else if ("BK7231U-XRH-W100D".equals(product)
                || "BK7231U-XRH-W100".equals(product)) {
            Constant.BITMAP_WIDTH = 1920;
            Constant.BITMAP_HEIGHT = 1440;
        } else if ("TX806-XRH-W200D".equals(product)
                || "TX806-XRH-W200".equals(product)
                || "TX806-XRH-W500D".equals(product)
                || "TX806-XRH-W500".equals(product)
                || "TX806-XRH-401".equals(product)
                || "TX806-XRH-M10".equals(product)) {
            Constant.BITMAP_WIDTH = 2560;
            Constant.BITMAP_HEIGHT = 1440;
        } else {
            Constant.BITMAP_WIDTH = 1920;
            Constant.BITMAP_HEIGHT = 1080;
        }
    }

    private void gyrocopeAngleHandler() {
        float angle = mWifiCameraPic.angle;
        LogWD.writeMsg(this, 2, "sendAllEventResponse2GyroscopeObserver angle: " + angle);
        float flVar = angle - mLastAngle;
        gyroscopeChangeAngle(angle, flVar);
    }

    private void physicalKeysHandler() {
        // Each flag is checked on its own, so one frame can raise several key events, for example
        // a photo and a zoom.
        if (mWifiCameraPic.picbutton == 1) {
            Log.d("liusheng", "物理拍摄按键");
            LogWD.writeMsg(this, 2, "物理拍摄按键");

            acceptKeyPressStatus(CameraConstant.KEY_TYPE_TAKEPHOTO);
        }
        if (mWifiCameraPic.videobutton == 1) {
            // The same video flag means begin or end depending on whether a recording is running.
            if (!IS_RECODEER) {
                LogWD.writeMsg(this, 2, "物理录制按键 开始");
                acceptKeyPressStatus(CameraConstant.KEY_TYPE_RECODE_BEGIN);
            } else {
                LogWD.writeMsg(this, 2, "物理录制按键 保存");
                acceptKeyPressStatus(CameraConstant.KEY_TYPE_RECODER_END);
            }
        }
        if (mWifiCameraPic.zoomdown == 1) {
            Log.d("liusheng", "物理 缩小 按键");
            LogWD.writeMsg(this, 2, "物理缩小按键");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_ZOOM_SMALL);
        }
        if (mWifiCameraPic.zoomup == 1) {
            Log.d("liusheng", "物理 放大 按键");
            LogWD.writeMsg(this, 2, "物理放大按键");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_ZOOM_MAGNIFY);
        }
    }

    /**
     * Tries cameraLicInfoGet up to three times with the same object and checks the first
     * successful read. If all three fail, isCheckError is cleared and the check counts as failed.
     */
    private boolean acceptWifiLicense() {
        WifiCameraLicInfo aoaDeviceFirmInfo = new WifiCameraLicInfo();
        int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraLicInfoGet(aoaDeviceFirmInfo);
        LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
        if (errorCode == 0) {
            return wifiLicenseCheck(aoaDeviceFirmInfo);
        } else {
            errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraLicInfoGet(aoaDeviceFirmInfo);
            LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
            if (errorCode == 0) {
                return wifiLicenseCheck(aoaDeviceFirmInfo);
            } else {
                errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraLicInfoGet(aoaDeviceFirmInfo);
                LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
                if (errorCode == 0) {
                    return wifiLicenseCheck(aoaDeviceFirmInfo);
                }
            }
        }
        FunctionSwitch.isCheckError = false;
        Log.d("liusheng", "请求lic失败 ");
        return false;
    }

    /**
     * isCheckError is set to true whether or not the check passes. It therefore tells that a
     * license was read, not that it was valid.
     */
    private boolean wifiLicenseCheck(WifiCameraLicInfo aoaDeviceFirmInfo) {
        Log.d("liusheng", "aoaDeviceFirmInfo.toString: " + aoaDeviceFirmInfo.toString());
        boolean licenseCheckCommand = false;
        // The license bytes, their length and the product string are passed to checkLic10, and a
        // return of 0 counts as a pass. The product is an empty string when no firmware info is
        // held.
        licenseCheckCommand = UStorageDeviceModule.getInstance().gStorageCommandHandle.checkLic10(
                aoaDeviceFirmInfo.getLicense(),
                aoaDeviceFirmInfo.getLicense().length,
                wifiCameraFirmInfo == null ? "" : wifiCameraFirmInfo.getproduct()) == 0;
        LogWD.writeMsg(this, 2, "license验证：" + " = " + licenseCheckCommand);
        FunctionSwitch.isCheckError = true;
        return licenseCheckCommand;
    }

    /**
     * 四季 ip 初始化
     *
     * @param context
     */
    @Override
    public void initProgrammeSdk(Context context) {
        LogWD.writeMsg(this, 8, "四季方案初始化");
        Log.d("liusheng", "四季方案初始化");
        mContext = context;
        connectDev2IP();
    }

    /**
     * init must come before caStart because caStart goes through the SDK instance that init
     * prepares.
     */
    private void connectDev2IP() {
        WifiCameraApi.getInstance().init(mContext);
        WifiCameraApi.getInstance().gWifiCamera.caStart();
    }

    @Override
    public void disconnectDev() {
    }

    @Override
    public void resetConnect2DevChange() {
    }

    @Override
    public void releaseCamera() {
        // Only an online device is taken offline. Any other state is left as it is.
        if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
            cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
        }
    }

    @Override
    public void cameraOnlineOrOffline(int status) {
        // If the stored status is 2, DEVICE_OFFLINE is stored whatever was passed in. Otherwise
        // the passed status is stored. Observers are told the passed status in both cases.
        mOnlineStatus = mOnlineStatus == 2
                ? CameraConstant.DEVICE_OFFLINE : status;
        if (status == CameraConstant.DEVICE_ONLINE) {
            FunctionSwitch.isLowBatteryPrompt = true;
        } else if (status == CameraConstant.DEVICE_OFFLINE) {
            // Clearing the cached info makes isSupportResolution false and getmBitmap null, and
            // makes licenseCheck read the license again. Any running recording is also stopped.
            wifiCameraFirmInfo = null;
            wifiCameraStatusInfo = null;
            sendFinishRecoder();
            // 离线
        }
        mCameraEventObserver.cameraOnlineOrOffline(status, CameraConstant.VALSADEX_PROGRAMME_NEW);
    }

    @Override
    public void licenseCheck() {
        boolean licenseCheckCommand = false;
        // wifiCameraFirmInfo is loaded on going online and cleared on going offline; without it
        // the license is read.
        // G52 devices skip the license check.
        if ("YPC-Android-G52".equals(wifiCameraFirmInfo == null ? "" : wifiCameraFirmInfo.getproduct())) {
            licenseCheckCommand = true;
        } else {
            licenseCheckCommand = acceptWifiLicense();
        }
        LogWD.writeMsg(this, 2, "licenseCheckCommand：" + " = " + licenseCheckCommand);
        // The result goes to observers with the literal 5, the same value acceptFwInfo passes.
        mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(licenseCheckCommand,
                5);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        LogWD.writeMsg(this, 2, "showBitmap mIsOnline: " + mOnlineStatus);
        mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(bitmap,
                CameraConstant.VALSADEX_PROGRAMME_NEW);
    }

    @Override
    public void acceptResolutionList() {
        ArrayList<AOADeviceCameraResolution> aoaDeviceCameraResolutions
                = new ArrayList<AOADeviceCameraResolution>();
        // Without firmware info or resolution switching support, a single 640x480 entry is
        // offered. If the device query fails, an empty list is sent.
        if (isSupportResolution()) {
            ArrayList<WifiCameraResolution> wifiCameraResolutions = new ArrayList<WifiCameraResolution>();
            int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraWifiResolutionGet(wifiCameraResolutions);
            LogWD.writeMsg(this, 2, "获取分辨率列表 code: " + errorCode);
            if (errorCode == 0) {
                for (WifiCameraResolution resolution : wifiCameraResolutions) {
                    AOADeviceCameraResolution aoaDeviceCameraResolution = new AOADeviceCameraResolution();
                    aoaDeviceCameraResolution.wHeight = resolution.wHeight;
                    aoaDeviceCameraResolution.wWidth = resolution.wWidth;
                    aoaDeviceCameraResolution.bFrameIndex = resolution.bFrameIndex;
                    aoaDeviceCameraResolutions.add(aoaDeviceCameraResolution);
                }
            }
        } else {
            final AOADeviceCameraResolution aoaDeviceCameraResolution0 = new AOADeviceCameraResolution();
            aoaDeviceCameraResolution0.SetWidth(640);
            aoaDeviceCameraResolution0.SetHeight(480);
            aoaDeviceCameraResolutions.add(aoaDeviceCameraResolution0);
        }
        LogWD.writeMsg(this, 2, "获取分辨率列表结束 ");
        mCameraEventObserver.sendAllEventResponse2ResolutionObserver(aoaDeviceCameraResolutions,
                CameraConstant.VALSADEX_PROGRAMME_NEW);
    }

    @Override
    public void acceptCurrentResolution() {
        AOADeviceCameraConfig config = new AOADeviceCameraConfig();
        if (isSupportResolution()) {
            WifiCameraResolution resolution = new WifiCameraResolution();
            int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraWifiConfGet(resolution);
            LogWD.writeMsg(this, 2, "获取当前分辨率  code : " + errorCode);
            // On a query error the config keeps its default fields and is still sent to observers.
            if (errorCode == 0) {
                config.SetWidth(resolution.wWidth);
                config.SetHeight(resolution.wHeight);
                config.SetFormatType(resolution.GetbFormatType());
            }
        } else {
            config.SetWidth(640);
            config.SetHeight(480);
        }
        LogWD.writeMsg(this, 2, "获取当前分辨率结束: ");
        mCameraEventObserver.sendAllEventResponse2CurrentResolutionObserver(config,
                CameraConstant.VALSADEX_PROGRAMME_NEW);
    }

    @Override
    public void resolutionSet(ResolutionInfo resolutionInfo) {

    }

    @Override
    public void resolutionSet(AOADeviceCameraConfig config) {
        boolean resolutionSetBool = false;
        // The model comes from CameraManager, not from the cached firmware info. For this model a
        // motor command is sent instead, whatever config was asked for.
        boolean isSetMotor = "BK7231U-XRH-W100D"
                .equals(CameraManager.getInstance().getDeviceModel());
        if (isSetMotor) {
            resolutionSetBool = setMotorValue(0);
        } else if (isSupportResolution()) {
            WifiCameraResolution resolution = new WifiCameraResolution();
            resolution.wWidth = config.wWidth;
            resolution.wHeight = config.wHeight;
            int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraWifiConfSet(resolution);
            LogWD.writeMsg(this, 2, "设置分辨率 code: " + errorCode);
            if (errorCode == 0) {
                resolutionSetBool = true;
            } else {
                resolutionSetBool = false;
            }
        } else {
            // Without resolution switching, only 640x480 counts as success, matching the single
            // entry acceptResolutionList offers in that case.
            if (config.wWidth == 640 && config.wHeight == 480) {
                resolutionSetBool = true;
            } else {
                resolutionSetBool = false;
            }
        }
        LogWD.writeMsg(this, 2, "设置分辨率结束  : " + resolutionSetBool);
        mCameraEventObserver.sendAllEventResponse2SetResolutionObserver(resolutionSetBool);
    }

    @Override
    public void gyroscopeChangeAngle(float fllAngle, float flVar) {//滤掉采集角度数据 当前角度 变化角度
        // 当角度变化较小的时,可以认为角度是抖动的数据,需要抛弃,同时保持上一状态的角度
        LogWD.writeMsg(this, 2, "sendAllEventResponse2GyroscopeObserver angle: " + fllAngle + " changAngle: " + flVar);
        float debouncedVar;
        // This drops any change smaller than 0.8 degrees. Example: with mLastAngle at 10.0, an
        // angle of 10.5 gives 0.5, and since 5 is below 8 the reported change is 0 and 10.0 is
        // kept. An angle of 11.0 gives 1.0, which is reported and becomes the new mLastAngle.
        if (Math.abs(10 * flVar) < 8) {
            debouncedVar = 0f;
        } else {
            // mLastAngle moves only on a large change, so slow drifts add up against the old angle
            // until they cross the limit.
            mLastAngle = fllAngle;
            debouncedVar = flVar;
        }
        System.out.println("角度：" + fllAngle + "  去抖变化角度：" + debouncedVar + "  变化角度： " + flVar);

        mCameraEventObserver.sendAllEventResponse2GyroscopeObserver(fllAngle, debouncedVar,
                CameraConstant.VALSADEX_PROGRAMME_NEW);
    }

    @Override
    public void acceptKeyPressStatus(int key) {
        LogWD.writeMsg(this, 2, "acceptKeyPressStatus keyType: " + key);
        mCameraEventObserver.sendAllEventKeyPressStatus2ResolutionObserver(key,
                CameraConstant.VALSADEX_PROGRAMME_NEW);
    }

    @Override
    public void acceptThreshold(int threshold) {
        LogWD.writeMsg(this, 2, "sendAllEventResponse2ThresoldObserver threshold: " + threshold);
        // only every second frame is reported
        if (mIsThreshold) {
            mCameraEventObserver.sendAllEventResponse2ThresoldObserver(threshold,
                    CameraConstant.VALSADEX_PROGRAMME_NEW);
        }
        // Example: calls 1, 3 and 5 are sent and calls 2 and 4 are skipped. The flip happens on
        // every call, including skipped ones.
        mIsThreshold = !mIsThreshold;
    }

    @Override
    public void sendBatteryAndChargingStatus(int programme, float baterry, int isCharing) {
    }

    @Override
    public void sendLowerBattery(int hasLowerBattery) {
        LogWD.writeMsg(this, 2, "sendAllEventResponse2LowerBatteryObserver");
        mCameraEventObserver.sendAllEventResponse2LowerBatteryObserver(hasLowerBattery);
    }

    @Override
    public void sendLongTimePrompt(boolean isPrompt) {
        mCameraEventObserver.sendAllEventResponse2LongTimeObserver(isPrompt);
    }

    @Override
    public void sendWifiCameraStatusInfo(int type, WifiCameraStatusInfo wifiCameraStatusInfo) {
        mCameraEventObserver.sendAllEventResponse2DeviceInfoObserver(wifiCameraStatusInfo);
    }

    @Override
    public void acceptFwInfo() {
        // Runs off the caller's thread because it may make two blocking SDK queries.
        new Thread() {
            @Override
            public void run() {
                final CameraFirmInfo cameraFirmInfo = new CameraFirmInfo();
                WifiCameraFirmInfo firmInfo = wifiCameraFirmInfo;
                // A new firmware object is stored into the field before it is queried. The query's
                // error code is only logged, so later calls reuse this object.
                if (firmInfo == null) {
                    firmInfo = new WifiCameraFirmInfo();
                    wifiCameraFirmInfo = firmInfo;
                    int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraFirmInfoGet(firmInfo);
                    LogWD.writeMsg(this, 2, "cameraFirmInfoGet errorCode = " + errorCode);
                }
                cameraFirmInfo.setSsid(firmInfo.getssid());
                cameraFirmInfo.setVersion(firmInfo.getversion());
                cameraFirmInfo.setVendor(firmInfo.getvendor());
                cameraFirmInfo.setProduct(firmInfo.getproduct());
                WifiCameraLicInfo aoaDeviceFirmInfo1 = new WifiCameraLicInfo();
                int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraLicInfoGet(aoaDeviceFirmInfo1);
                cameraFirmInfo.setLicense(aoaDeviceFirmInfo1.getLicense());
                cameraFirmInfo.setSn(aoaDeviceFirmInfo1.getSn());
                // Success reflects only the license query. The firmware fields are filled in
                // either way.
                mCameraEventObserver.sendAllEventResponse2FWObserver(errorCode == 0, cameraFirmInfo,
                        5);
            }
        }.start();
    }

    @Override
    public void takePhoto(final Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "take photo");
        // The shutter sound plays on the caller's thread before the save starts.
        UtilTools.playTakePhotoAudio(mContext);
        new Thread() {
            @Override
            public void run() {
                boolean takePhotoB = false;
                // A null bitmap is reported as a failure with the current FILE_SAVE_PATH. The
                // observer gets type 1 here and type 2 for videos.
                if (bitmap != null) {
                    if (isSavePhotoSuccful(bitmap)) {
                        takePhotoB = true;
                    }
                }
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(takePhotoB, FILE_SAVE_PATH,
                        1);
            }
        }.start();
    }

    @Override
    public void startVideoRecoder() {
        startSendRecoder();
    }

    @Override
    public void stopVideoRecoder() {
        sendFinishRecoder();
    }

    private boolean isSavePhotoSuccful(Bitmap bitmap) {
        try {
            // Colons are replaced with underscores so the time string can be used in a file name.
            // Circle mode adds a suffix to the name.
            String timeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
            if (isShowCirle) {
                timeFromLong = timeFromLong + Constant.SAVE_IS_CIRCULAR;
            }
            boolean bytesToImageBitmap;
            File pathFile = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
            if (!pathFile.exists()) {
                UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath2AndroidO());
            }
            // The photo is scaled to the model size from initDeviceType, with width and height
            // swapped when rotated. Example: with 1920 by 1080, a 90 degree frame is saved at 1080
            // by 1920.
            if (rotating == 0) {
                bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, Constant.BITMAP_WIDTH, Constant.BITMAP_HEIGHT);
            } else {
                bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, Constant.BITMAP_HEIGHT, Constant.BITMAP_WIDTH);
            }
            // On Android Q and later the save goes through FileUtil.saveBitmap. Older versions
            // write the file directly to the save path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bytesToImageBitmap = takePhoto2HightVersion(timeFromLong, bitmap);
            } else {
                bytesToImageBitmap = takePhoto2LowerVersion(timeFromLong, bitmap);
            }
            LogWD.writeMsg(this, 16, "take photo save: " + bytesToImageBitmap);
            return bytesToImageBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean takePhoto2LowerVersion(String saveTime, Bitmap bitmap) {
        final String savePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator
                + "Photo_" + saveTime + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
        // The file is created before it is written. Only a successful write updates FILE_SAVE_PATH
        // and the media database.
        LogWD.writeMsg(this, 16, "take photo creat savePath: " + UtilTools.createFileInfSdcard(savePath));
        final boolean bytesToImageBitmap = FileUtil.bytesToImageBitmap(bitmap, savePath);
        if (bytesToImageBitmap) {
            FILE_SAVE_PATH = savePath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, savePath);
        }
        return bytesToImageBitmap;
    }

    private boolean takePhoto2HightVersion(String saveTime, Bitmap bitmap) {
        final boolean bytesToImageBitmap = FileUtil.saveBitmap(mContext, bitmap, "Photo_" + saveTime);
        if (bytesToImageBitmap) {
            // saveBitmap receives only a name, so the reported path is built the same way as the
            // older-version path.
            final String savePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator
                    + "Photo_" + saveTime + Constant.SAVE_PHOTO_SUFFIX;
            FILE_SAVE_PATH = savePath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, savePath);
        }
        return bytesToImageBitmap;
    }

    private void startSendRecoder() {
        String timeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        if (isShowCirle) {
            timeFromLong = timeFromLong + Constant.SAVE_IS_CIRCULAR;
        }
        // On Android Q and later the video is first written to the app's Movies directory. A file
        // of the same name is deleted first, and an empty one is created. FILE_SAVE_PATH is set
        // only after the finish callback copies it out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String externalDir = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
            File file = new File(externalDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File moiveFile = new File(externalDir, "Video_" + timeFromLong + Constant.SAVE_VIDEO_SUFFIX);
            if (moiveFile.exists()) {
                moiveFile.delete();
            }
            try {
                moiveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mVideoSavePath = moiveFile.getAbsolutePath();
        } else {
            final String savePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator
                    + "Video_" + timeFromLong + Constant.SAVE_VIDEO_SUFFIX;
            LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
            mVideoSavePath = savePath;
            FILE_SAVE_PATH = savePath;
        }

        // The size of the current mBitmap becomes the size of every recorded frame.
        final int width = mBitmap.getWidth();
        final int height = mBitmap.getHeight();
        // Must run before startRecoder, which reads changeWidth and changeHeight.
        getResolution();
        ValsadexRecoderInstanse.getInstance().startRecoder(width, height, changeWidth, changeHeight,
                13, false, false, false, mVideoSavePath, this);
        // The flag is set before the timer starts, so videoRecorder accepts the first tick.
        IS_RECODEER = true;
        // Cancelling any earlier timer keeps a single task feeding frames.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Bitmap bitmap = mBitmap;
                // mBitmap can change size during a recording, for example after a rotation toggle,
                // so such frames are scaled back to the starting size.
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, width, height);
                }
                videoRecorder(bitmap);
            }
        }, 0, 76);
        LogWD.writeMsg(this, 16, "startAviVideoRecord: ");
    }

    @Override
    public void onRecoderAddFrameFinish(boolean isSuccess) {
        LogWD.writeMsg(this, 16, "onRecoderAddFrameFinish: " + isSuccess);
        // The recorder has finished, so frame feeding stops and the recording flag clears before
        // the file is published.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        IS_RECODEER = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File moiveFile = new File(mVideoSavePath);
            // The private file is copied into shared storage and then deleted. The reported path
            // is built from the save directory and the file name.
            FileUtil.copyPrivateToPictures(mContext, moiveFile.getAbsolutePath(), moiveFile.getName());
            moiveFile.delete();
            FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + moiveFile.getName();
        } else {
            FILE_SAVE_PATH = mVideoSavePath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isSuccess, FILE_SAVE_PATH,
                2);
    }

    private void videoRecorder(Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "videoRecorder: " + IS_RECODEER);
        // A tick already running when the timer is cancelled can still arrive here. The flag check
        // drops that frame.
        if (IS_RECODEER) {
            ValsadexRecoderInstanse.getInstance().addRecoderFrame(bitmap);
        }
    }

    private void videoRecorder(byte[] data) {
        LogWD.writeMsg(this, 16, "videoRecorder: " + IS_RECODEER);
        if (IS_RECODEER) {
            ValsadexRecoderInstanse.getInstance().addRecoderFrame(data);
        }
    }

    private void sendFinishRecoder() {
        LogWD.writeMsg(this, 16, "sendFinishRecoder: ");
        Log.d("liusheng", "sendFinishRecoder: ");
        // The timer is cancelled and the flag cleared before stopRecoder, so no frame is added
        // after the stop. Going offline also runs this.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        IS_RECODEER = false;
        ValsadexRecoderInstanse.getInstance().stopRecoder();
    }

    public void setmOnlineStatus(int mOnlineStatus) {
        this.mOnlineStatus = mOnlineStatus;
    }

    public int ismOnlineStatus() {
        LogWD.writeMsg(this, 8, "ismOnlineStatus： " + mOnlineStatus);
        return mOnlineStatus;
    }

    public int getSDKCallbackOnlineStatus() {
        return SDKCallbackOnlineStatus;
    }

    public WifiCameraStatusInfo getWifiCameraStatusInfo() {
        LogWD.writeMsg(this, 8, "获取设备状态信息 ");
        // A cached value is returned without a device query. Only a successful query is cached;
        // setCameraInfo replaces it, and going offline clears it.
        if (wifiCameraStatusInfo != null) {
            LogWD.writeMsg(this, 8, "获取设备状态信息  检测到缓存");
            return wifiCameraStatusInfo;
        }
        WifiCameraStatusInfo statusInfo = new WifiCameraStatusInfo();
        int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraStatusInfoGet(statusInfo);
        LogWD.writeMsg(this, 8, "获取设备状态信息  errcode：" + errorCode);
        if (errorCode == 0) {
            wifiCameraStatusInfo = statusInfo;
        }
        // Returns null on a failed query and leaves the cache empty, so the next call asks the
        // device again.
        return errorCode == 0 ? statusInfo : null;
    }

    public Bitmap getmBitmap() {
        // It returns no frame without cached status info, while the sensor is not OK or while
        // camerastatus is 1.
        if (wifiCameraStatusInfo == null || wifiCameraStatusInfo.isSensorOk == 0 || wifiCameraStatusInfo.camerastatus == 1) {
            return null;
        }
        return mBitmap;
    }

    public WifiCameraFirmInfo getWifiCameraFirmInfo() {
        return wifiCameraFirmInfo;
    }

    public String getCurrentDeviceSsid() {
        if (wifiCameraFirmInfo != null) {
            return wifiCameraFirmInfo.getssid();
        }
        return "";
    }

    public boolean isSupportResolution() {
        // With no firmware info, which is the case before going online and after going offline,
        // switching is treated as unsupported and the 640x480 paths are used.
        if (wifiCameraFirmInfo != null) {
            return wifiCameraFirmInfo.suportCheck(wifiCameraFirmInfo.CAMCAP_ResolutionSwitching);
        }
        return false;
    }

    public boolean isBlackWhiteModel() {
        return blackWhiteModel;
    }

    public void setBlackWhiteModel(boolean blackWhiteModel) {
        this.blackWhiteModel = blackWhiteModel;
    }

    public void setRotating() {
        // Toggles between 0 and 90. Any other value would stay unchanged, but only these two are
        // set in this class.
        if (rotating == 0) {
            rotating = 90;
        } else if (rotating == 90) {
            rotating = 0;
        }
    }

    public int getRotating() {
        return rotating;
    }

    public void clearRotating() {
        rotating = 0;
    }

    public boolean lightSet(int param) {
        WifiCameraLedStatus wifiCameraLedStatus = new WifiCameraLedStatus();
        // 0 turns the LED off and any other value turns it on. The raw value is also sent as the
        // brightness.
        if (param == 0) {
            wifiCameraLedStatus.ledStatus = 0;
        } else {
            wifiCameraLedStatus.ledStatus = 1;
        }
        wifiCameraLedStatus.lightValue = param;
        int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraLedStatusSet(wifiCameraLedStatus, 1);
        return errorCode == 0;
    }

    public int lightGet() {
        WifiCameraLedStatus wifiCameraLedStatus = new WifiCameraLedStatus();
        int errorCode = WifiCameraApi.getInstance().gWifiCamera.cameraLedStatusGet(wifiCameraLedStatus, 1);
        // Returns -1 when the query fails. Otherwise it returns the brightness the device reports.
        if (errorCode == 0) {
            return wifiCameraLedStatus.lightValue;
        } else {
            return -1;
        }
    }

    @Override
    public void setGyroscopeSwitch(boolean isShowCirle) {
        // The flag gates circle cropping of incoming frames and adds the circular suffix to saved
        // photo and video names.
        this.isShowCirle = isShowCirle;
    }

    public boolean isShowCirle() {
        return isShowCirle;
    }

    private boolean setMotorValue(int cca) {
        final WifiCameraCmd wifiCameraCmd = new WifiCameraCmd();
        // Builds a set command for the motor item and reports whether cameraCmd returned 0.
        wifiCameraCmd.item = wifiCameraCmd.CAMCAP_MOTOR;
        wifiCameraCmd.type = wifiCameraCmd.OP_SET;
        return WifiCameraApi.getInstance().gWifiCamera.cameraCmd(wifiCameraCmd) == 0;
    }

    /**
     * Recorder output size, written by getResolution just before each recording starts.
     */
    int changeWidth;
    int changeHeight;

    private void getResolution() {
        String devModel = CameraManager.getInstance().getDeviceModel();
        // The model comes from CameraManager. Width and height are swapped when rotated 90.
        // Example: the two-model group records at 1920 by 1440, or 1440 by 1920 when rotated. The
        // other groups record at 1920 by 1080.
        if ("BK7231U-XRH-W100D".equals(devModel) || "BK7231U-XRH-W100".equals(devModel)) {
            if (rotating == 90) {
                changeWidth = 1440;
                changeHeight = 1920;
            } else {
                changeWidth = 1920;
                changeHeight = 1440;
            }
        } else if ("TX806-XRH-W200D".equals(devModel)
                || "TX806-XRH-W200".equals(devModel)
                || "TX806-XRH-W500D".equals(devModel)
                || "TX806-XRH-W500".equals(devModel)
                || "TX806-XRH-401".equals(devModel)
                || "TX806-XRH-M10".equals(devModel)) {
            if (rotating == 90) {
                changeWidth = 1080;
                changeHeight = 1920;
            } else {
                changeWidth = 1920;
                changeHeight = 1080;
            }
        } else {
            if (rotating == 90) {
                changeWidth = 1080;
                changeHeight = 1920;
            } else {
                changeWidth = 1920;
                changeHeight = 1080;
            }
        }

    }

    /**
     * Only WifiCameraPic frames are handled by this programme. The other frame types are ignored.
     */
    @Override
    public void setData(int type, AOADeviceCameraData data) {
    }

    @Override
    public void setData(int type, OtgCameraPic pic) {
    }
}
