/*
 * Drives a USB accessory camera through the UStorageDeviceModule command handle, forwarding every
 * result to a CameraEventObserver tagged with VALSADEX_USB. initProgrammeSdk stores the context
 * and attaches the device on a worker thread. The SDK then reports progress through
 * iFileSystemInitSucc by type code. A license result above zero starts a polling thread that pulls
 * frames, decodes and rotates them, shows them, and, while IS_RECODEER is set, feeds them to
 * RecodeInstans. Photos and videos are written under the app save folder, and the path in
 * FILE_SAVE_PATH is passed to the media scanner and the observer. mOnlineStatus, FILE_SAVE_PATH
 * and the recording flag are shared by the frame thread, SDK callbacks and save threads. A frame
 * must be shown before recording starts.
 */
package com.valsadex.bkCamera.logicrelated.camera.valsadex_aoa;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.ICameraProgramme;
import com.valsadex.bkCamera.logicrelated.camera.bean.CameraFirmInfo;
import com.valsadex.bkCamera.logicrelated.camera.bean.ResolutionInfo;
import com.valsadex.bkCamera.logicrelated.encoder.RecodeInstans;
import com.valsadex.bkCamera.logicrelated.encoder.RecordParams;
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
import com.rensabex.AOADeviceHandle.AOADeviceFirmInfo;
import com.rensabex.AOADeviceHandle.AOADevicePlugHandle;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.rensabex.UStorageDeviceModule;
import com.rensabex.WifiCameraInfo.WifiCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraStatusInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Function:每个摄像头方案的处理类
 */
public class ValsadexUsbCamera implements ICameraProgramme , RecoderVideoRunable.RecoderDelegate {
    //激活校验标志(校验结果不是 -3 时为 true)
    public static boolean LICENSE_CHECK_ISOK = false;
    /**
     * 设备侧摄像头事件回调 -- 打开发送
     */
    private static final int USBDEVICE_DEVICE_INPUT = 0;

    /**
     * 设备侧摄像头事件回调 -- 打开发送 结束
     */
    private static final int USBDEVICE_DEVICE_INPUT_END = 1;

    /**
     * 设备侧摄像头事件回调 -- 关闭发送
     */
    private static final int USBDEVICE_DEVICE_OUTPUT = 2;

    /**
     * 设备侧摄像头事件回调 -- 关闭发送 结束
     */
    private static final int USBDEVICE_DEVICE_OUTPUT_END = 3;

    /**
     * 设备侧TF卡事件回调 -- 加载发送
     */
    private static final int USBDEVICE_CARD_INPUT = 4;

    /**
     * 设备侧TF卡事件回调 -- 加载发送 结束
     */
    private static final int USBDEVICE_CARD_INPUT_END = 5;

    /**
     * 设备侧TF卡事件回调 -- 卸载发送
     */
    private static final int USBDEVICE_CARD_OUTPUT = 6;

    /**
     * 设备侧TF卡事件回调 -- 卸载发送 结束
     */
    private static final int USBDEVICE_CARD_OUTPUT_END = 7;

    /**
     * Created lazily by the first successful photo or valid video and reused after that;
     * connectionClient scans FILE_SAVE_PATH once it connects.
     */
    private MediaScannerConnection mMs;
    private CameraEventObserver mCameraEventObserver;
    /**
     * Only cancelled and cleared in onRecoderAddFrameFinish; nothing shown here schedules it.
     */
    private Timer timer;

    private boolean mDevViceoFirstClick = true;
    /**
     * Set right after startRecording and cleared by sendFinishRecoder or onRecoderAddFrameFinish;
     * while true, showBitmap hands each frame to videoRecorder.
     */
    private boolean IS_RECODEER = false;
    private Context mContext;
    /**
     * Holds the last state stored by cameraOnlineOrOffline and starts at 31. Offline transitions
     * are sent only when it equals DEVICE_ONLINE, and the frame loop sends DEVICE_ONLINE only when
     * it does not.
     */
    private int mOnlineStatus = 31;
    /**
     * Set when a type 0 callback carries rec -1. While true, license results neither start the
     * frame thread nor report state 3. A type 3 callback clears it.
     */
    private boolean mIsScamError = false;
    private AOADeviceCameraData aoaDeviceCameraData;
    /**
     * Path of the recording in progress. It is kept apart from FILE_SAVE_PATH because photos and
     * the recorder callbacks overwrite that field before onRecoderAddFrameFinish runs.
     */
    private String mVideoSavePath = "";
    /**
     * Last saved or target file path. Photo saving, recording start, recoderEnd and
     * onRecoderAddFrameFinish write it. The media scanner and the observer reports read it.
     */
    private String FILE_SAVE_PATH = "";
    /**
     * Counts consecutive negative cameraGet results; reset by any result of 0 or more.
     */
    int failCount = 0;
    int maxFailCount = 4;
    /**
     * Flips on every acceptThreshold call, so only every other frame size is forwarded.
     */
    private boolean mIsThreshold = true;
    /**
     * Loop condition for the frame thread; initThread sets it and destoryThread clears it.
     */
    private boolean isRuning;

    public ValsadexUsbCamera(CameraEventObserver mCameraEventObserver) {
        this.mCameraEventObserver = mCameraEventObserver;
        // This one data object is refilled by each cameraGet call, so its fields always hold only
        // the latest frame and key state.
        aoaDeviceCameraData = new AOADeviceCameraData();
    }

    /**
     * Starting the system sdk initialization
     * connect otg devs
     */

    private void initDeviceSDK() {
        // The attach runs on its own thread so the caller is not blocked. Results come back later
        // through iFileSystemInitSucc, which needs mContext already set by initProgrammeSdk.
        LogWD.writeMsg(this, Log.INFO, "initDeviceSDK()");
        new Thread() {
            public void run() {
                UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(mContext, iFileSystemInitSucc);

            }

        }.start();
    }

    @Override
    public void releaseCamera() {
        // Sends an offline transition only when the camera is online, which also stops any
        // recording through cameraOnlineOrOffline.
        if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
            cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
        }
    }

    /**
     * 授权结果监听接口
     */
    private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {


        @Override
        public void fileSystemInitType(int type, int rec, int deviceType) {
            LogWD.writeMsg(this, Log.INFO, "iFileSystemInitSucc fileSystemInitType() " + "设备插入,系统初始化 type = " + type + " rec = " + rec + " deviceType: " + deviceType);
            // type selects the stage: 1 is the license result, 3 tears everything down, 0 is the
            // connect result and 11 asks the observer to switch lens to this camera.
            switch (type) {
                //证书授权判断
                case 1:
                    // Any rec other than -3 counts as passed, including 0 and other negatives.
                    // licenseCheck can therefore report true while state 3 is being sent here.
                    LICENSE_CHECK_ISOK = rec != -3;
                    // Any rec of 0 or below reports state 3 and leaves the frame thread stopped.
                    // Only a positive rec starts polling, for example rec 1 calls initThread.
                    if (rec < 0) {
                        if (!mIsScamError) {
                            cameraOnlineOrOffline(3);
                        }
                    } else if (rec == 0) {
                        if (!mIsScamError) {
                            cameraOnlineOrOffline(3);
                        }
                    } else {
                        //配置信息和激活成功，可以正式使用功能了
                        if (!mIsScamError) {
                            initThread();
                        }
                    }
                    break;
                case 3:
                    // The frame loop is stopped first so it cannot pull another frame or flip the
                    // camera back online. The offline transition then also ends a recording before
                    // the flags are reset and the device module is destroyed.
                    destoryThread();
                    if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
                        cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
                    }

                    mIsScamError = false;
                    LICENSE_CHECK_ISOK = false;
                    UstorageDeviceInstance.getInstance().dectoryDeviceModule();
                    // Exposed through isPullOutLine so callers can tell the device was removed;
                    // setPullOutLine resets it.
                    isPullOutLine = true;
                    break;
                case 0:
                    // rec -1 marks the error so a later license result is ignored. Any other rec
                    // reports DEVICE_CONNECT.
                    if (rec == -1) {
                        mIsScamError = true;
                    } else {
                        cameraOnlineOrOffline(CameraConstant.DEVICE_CONNECT);
                    }
                    break;
                case 11:
                    mCameraEventObserver.sendChangeCameraLensObserver(CameraConstant.VALSADEX_USB);
                    break;

                default:
                    break;
            }
        }
    };
    private boolean mirrorSwitch = false;
    /**
     * Set by a type 3 callback; this class never clears it itself.
     */
    private boolean isPullOutLine = false;
    /**
     * Last light mode read from the device. Starts at 0, so mode 0 on the first frame sends no
     * light event.
     */
    private int currentLightIndex = 0;
    private boolean blackWhiteModel = false;
    /**
     * Degrees applied to each decoded frame: 0 or one of 90, 180, 270, 360, as stepped by
     * setRotating.
     */
    private int rotating = 0;

    /**
     * Each call replaces getFrameDataThread with a fresh thread. The older loop then sees the
     * field no longer equals itself and exits. A new Thread is never alive, so the isAlive check
     * always leads to start.
     */
    private void initThread() {
        isRuning = true;
        getFrameDataThread = new Thread() {
            public void run() {
                super.run();
                // A loop whose thread was replaced by a later initThread ends too.
                while (isRuning && getFrameDataThread == this) {
                    try {
                        acceptImageData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogWD.writeMsg(e);
                    } catch (OutOfMemoryError ex) {
                        LogWD.writeMsg(ex);
                    }
                }
            }
        };

        if (!getFrameDataThread.isAlive()) {
            getFrameDataThread.start();
        }
    }

    /**
     * The loop ends on its next check because isRuning is false and the field no longer refers to
     * it. An acceptImageData call already under way still runs to completion.
     */
    private void destoryThread() {
        if (getFrameDataThread != null && getFrameDataThread.isAlive()) {
            isRuning = false;
            getFrameDataThread.isInterrupted();
        }
        getFrameDataThread = null;
    }

    /**
     * Volatile because the frame thread reads it on every pass while SDK callbacks replace or
     * clear it.
     */
    private volatile Thread getFrameDataThread;


    /**
     * Polls one frame and chooses its delay from the result. A positive t with data shows a frame
     * at once, or waits 10 ms when data is empty. t 0 waits 20 ms. A negative t waits 500 ms and
     * counts toward going offline.
     */
    private void acceptImageData() {
        int t = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraGet(aoaDeviceCameraData);
        LogWD.writeMsg(this, Log.VERBOSE, "请求画面 errCode: " + t);

        // Any positive t with non-empty data first brings the camera online, then forwards
        // battery, size, keys and the long-time prompt before the image itself.
        if (t > 0) {
            if (aoaDeviceCameraData.data != null && aoaDeviceCameraData.data.length != 0) {
                if (mOnlineStatus != CameraConstant.DEVICE_ONLINE) {
                    cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE);
                }

                //发送电池信息
                sendBatteryAndChargingStatus(CameraConstant.VALSADEX_USB, aoaDeviceCameraData.electricity, aoaDeviceCameraData.charging);
                //threshold
                acceptThreshold(aoaDeviceCameraData.data.length);
                //物理按键处理
                physicalKeysHandler();
                //长时间占位检测  0:未到提醒时间  1：需要提示
                sendLongTimePrompt(aoaDeviceCameraData.needmove == 1 ? true : false);
                // Rotation happens before the size is recorded, so a 1280x720 frame with rotating
                // 90 becomes 720x1280 and the global BITMAP_WIDTH and BITMAP_HEIGHT hold 720 and
                // 1280.
                Bitmap rawBitmap = ImgUtil.byteToBitmap(aoaDeviceCameraData.data);
                if (rotating > 0) {
                    rawBitmap = ImgUtil.rotateBitmap(rawBitmap, rotating);
                }

                Constant.BITMAP_WIDTH = rawBitmap.getWidth();
                Constant.BITMAP_HEIGHT = rawBitmap.getHeight();

                //黑白模式
                if (isBlackWhiteModel()) {
                    // The effect is applied before showBitmap, so both the display and any
                    // recording receive the black-and-white frame.
                    rawBitmap = ImgUtil.handleImageEffect(rawBitmap, false, 0, true, 0, false, 0);
                }

                //图片显示
                showBitmap(rawBitmap);
            } else {
                SystemClock.sleep(10);
            }

            // A result that returned data, even empty, ends a run of failures.
            failCount = 0;

        } else if (t == 0) {
            failCount = 0;
            SystemClock.sleep(20);
        } else {
            // Only consecutive failures count; any result of 0 or more resets failCount. With
            // maxFailCount 4 and a 500 ms sleep after each failure, an online camera is moved from 33 to 31
            // after about 2 seconds of errors.
            failCount++;
            if (failCount >= maxFailCount) {
                failCount = 0;
                if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
                    cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
                }
            }
            SystemClock.sleep(500);
        }
    }

    /**
     * 物理按键处理
     * 拍摄，视频，放大缩小，灯光
     */
    private void physicalKeysHandler() {
        // take 1 requests a photo and take 2 starts a recording; zoom 1 shrinks and zoom 2
        // enlarges. Values are re-read from every frame, so the device must clear them for one
        // press to send one event.
        if (aoaDeviceCameraData.take == 1) {
            LogWD.writeMsg(this, Log.VERBOSE, "物理拍摄按键");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_TAKEPHOTO);
        }
        if (aoaDeviceCameraData.take == 2) {
            LogWD.writeMsg(this, Log.VERBOSE, "物理录制按键 开始");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_RECODE_BEGIN);
        }

        if (aoaDeviceCameraData.zoom == 1) {
            LogWD.writeMsg(this, Log.VERBOSE, "物理 缩小 按键");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_ZOOM_SMALL);
        }

        if (aoaDeviceCameraData.zoom == 2) {
            LogWD.writeMsg(this, Log.VERBOSE, "物理 放大 按键");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_ZOOM_MAGNIFY);
        }

        //灯光
        if (currentLightIndex != aoaDeviceCameraData.mode) {
            currentLightIndex = aoaDeviceCameraData.mode;
            LogWD.writeMsg(this, Log.VERBOSE, "灯光变化： " + currentLightIndex);
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_LIGHT_CHANGE, currentLightIndex);
        }
    }

    @Override
    public void initProgrammeSdk(Context context) {
        mContext = context;
        initDeviceSDK();
    }

    /**
     * 摄像头上线或下线
     */
    @Override
    public void cameraOnlineOrOffline(int state) {
        // When the stored status is 2, it becomes DEVICE_OFFLINE whatever state is passed. The low
        // battery flag, recording stop and observer call below still use state as given.
        mOnlineStatus = mOnlineStatus == 2 ? CameraConstant.DEVICE_OFFLINE : state;

        if (state == CameraConstant.DEVICE_ONLINE) {
            FunctionSwitch.isLowBatteryPrompt = true;
        } else if (state == CameraConstant.DEVICE_OFFLINE) {
            // Going offline always ends a recording in progress; sendFinishRecoder ignores the
            // call when nothing is recording.
            stopVideoRecoder();
        }

        mCameraEventObserver.cameraOnlineOrOffline(state, CameraConstant.VALSADEX_USB);
    }

    @Override
    public void disconnectDev() {
    }

    @Override
    public void licenseCheck() {
        // Reports the flag set by the last type 1 callback, false until then and after a type 3
        // teardown.
        mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(LICENSE_CHECK_ISOK, 4);
    }

    @Override
    public void resolutionSet(ResolutionInfo resolution) {

    }

    private Bitmap mBitmap;

    @Override
    public void showBitmap(Bitmap argbBitmap) {
        // Latest shown frame; startSendRecoder reads its size, so it stays null until the first
        // frame arrives.
        mBitmap = argbBitmap;
        //录制中判断
        videoRecorder(argbBitmap);
        mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(argbBitmap, CameraConstant.VALSADEX_USB);
    }

    @Override
    public void sendLowerBattery(int batteryLevel) {

    }

    @Override
    public void acceptResolutionList() {
        //分辨率获取
        AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
        // The current configuration is read first only to get bFormatType, which selects which
        // resolutions cameraResolutionGet lists.
        int t = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, 0);
        LogWD.writeMsg(this, Log.VERBOSE, "获取当前配置信息: errCode： " + t + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());


        AOADeviceCameraResolution aoaDeviceCameraResolution = new AOADeviceCameraResolution();
        ArrayList<AOADeviceCameraResolution> resolutionArray = new ArrayList<>();
        t = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraResolutionGet(aoaDeviceCameraResolution, resolutionArray, aoaDeviceCameraConfig.bFormatType, 0);
        LogWD.writeMsg(this, Log.VERBOSE, "获取当前可支持分辨率信息: errCode： " + t + "resolutionArray.size(): " + resolutionArray.size());
        // Sent whatever the error codes, so on failure the observer can receive an empty list.
        mCameraEventObserver.sendAllEventResponse2ResolutionObserver(resolutionArray, CameraConstant.VALSADEX_USB);
        LogWD.writeMsg(this, Log.VERBOSE, "acceptResolutionList: ");
    }

    @Override
    public void acceptCurrentResolution() {
        AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
        int t = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, 0);
        LogWD.writeMsg(this, Log.VERBOSE, "获取当前配置信息: errCode： " + t + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
        // Sent even when cameraConfigGet fails, in which case the config keeps the values of a
        // freshly built AOADeviceCameraConfig.
        mCameraEventObserver.sendAllEventResponse2CurrentResolutionObserver(aoaDeviceCameraConfig, CameraConstant.VALSADEX_USB);
        LogWD.writeMsg(this, Log.VERBOSE, "acceptCurrentResolution: ");
    }

    @Override
    public void resolutionSet(final AOADeviceCameraConfig aoaDeviceCameraConfig) {
        LogWD.writeMsg(this, Log.VERBOSE, "切换分辨率到 " + aoaDeviceCameraConfig.toString());

        new Thread(new Runnable() {
            @Override
            public void run() {
                //分辨率设定 返回 0 代表成功
                int t = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigSet(aoaDeviceCameraConfig, 0);
                LogWD.writeMsg(this, Log.VERBOSE, "切换分辨率结束 : " + t);
                mCameraEventObserver.sendAllEventResponse2SetResolutionObserver(t == 0);
            }
        }).start();
    }

    @Override
    public void acceptKeyPressStatus(int keyType) {
        // Keys without extra data pass 0 as type; only the light change passes a value.
        acceptKeyPressStatus(keyType, 0);
    }

    public void acceptKeyPressStatus(int keyType, int type) {
        LogWD.writeMsg(this, Log.VERBOSE, "acceptKeyPressStatus keyType: " + keyType);
        mCameraEventObserver.sendAllEventKeyPressStatus2ResolutionObserver(keyType, CameraConstant.VALSADEX_USB, type);
    }

    @Override
    public void sendLongTimePrompt(boolean isWarning) {
        mCameraEventObserver.sendAllEventResponse2LongTimeObserver(isWarning);
    }

    @Override
    public void acceptThreshold(int thresholdData) {
        // Starting true, calls 1, 3, 5 and so on are forwarded and calls 2, 4, 6 are dropped.
        if (mIsThreshold) {
            mCameraEventObserver.sendAllEventResponse2ThresoldObserver(thresholdData, CameraConstant.VALSADEX_USB);
        }
        mIsThreshold = !mIsThreshold;
    }

    @Override
    public void sendBatteryAndChargingStatus(int programme, final float battery, final int chargingStatus) {
        mCameraEventObserver.sendAllEventResponse2BatteryAndChargingObserver(programme, battery, chargingStatus);
    }

    @Override
    public void gyroscopeChangeAngle(float angleX, float angleZ) {
    }

    @Override
    public void acceptFwInfo() {

        //每次查询时，重新获取
        new Thread() {
            @Override
            public void run() {
                // Queried fresh on a worker thread each time, and the info is sent even when the
                // query fails, with success set only for t 0.
                AOADeviceFirmInfo mAOADeFirmInfo = new AOADeviceFirmInfo();
                int t = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(mAOADeFirmInfo);
                LogWD.writeMsg(this, Log.VERBOSE, "errorCode = " + t);
                CameraFirmInfo cameraFirmInfo = new CameraFirmInfo();
                cameraFirmInfo.setFwint(mAOADeFirmInfo.Getfwint());
                cameraFirmInfo.setVersion(mAOADeFirmInfo.getFwVersion());
                cameraFirmInfo.setHwVersion(mAOADeFirmInfo.getHwVersion());
                cameraFirmInfo.setLicense(mAOADeFirmInfo.getLicense());
                cameraFirmInfo.setSn(mAOADeFirmInfo.getSn());
                // Vendor takes the model name and product takes the manufacturer, as mapped here.
                cameraFirmInfo.setVendor(mAOADeFirmInfo.getModelName());
                cameraFirmInfo.setProduct(mAOADeFirmInfo.getManuFacture());
                mCameraEventObserver.sendAllEventResponse2FWObserver(t == 0, cameraFirmInfo, 4);
            }
        }.start();

    }

    @Override
    public void setStatus(int index, int status) {

    }

    @Override
    public void setData(int index, AOADeviceCameraData aoaDeviceCameraData) {

    }

    @Override
    public void setData(int index, WifiCameraPic wifiCameraPic) {

    }

    @Override
    public void setData(int index, OtgCameraPic otgCameraPic) {

    }

    @Override
    public void setCameraInfo(int index, WifiCameraStatusInfo wifiCameraStatusInfo) {

    }

    @Override
    public void sendWifiCameraStatusInfo(int index, WifiCameraStatusInfo wifiCameraStatusInfo) {

    }

    @Override
    public void takePhoto(final Bitmap takePicBitmap) {
        LogWD.writeMsg(this, 16, "take photo");

        // The shutter sound plays on the calling thread before saving starts, so it plays even
        // when saving later fails.
        UtilTools.playTakePhotoAudio(mContext);
        new Thread() {
            @Override
            public void run() {
                boolean isTakePhotoSuccful = false;
                // A null bitmap skips saving and reports false with whatever FILE_SAVE_PATH
                // already held.
                if (takePicBitmap != null) {
                    isTakePhotoSuccful = isSavePhotoSuccful(takePicBitmap);
                }
                // 文件保存完成之后，将结果和路径 FILE_SAVE_PATH 通知观察者
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isTakePhotoSuccful, FILE_SAVE_PATH, 1);
            }
        }.start();
    }

    int saveWid;
    int saveHei;

    /**
     * Scales the frame to the save size, writes it as Photo_ plus timestamp plus SAVE_PHOTO_SUFFIX
     * in the save folder, and starts a media scan when the write succeeds. Any exception is
     * reported as failure.
     */
    private boolean isSavePhotoSuccful(Bitmap takePicBitmap) {
        boolean isTakePhotoSuccful = false;
        try {
            // Sets saveWid and saveHei; for example, a 1280x720 frame is saved as 1920x1080, while
            // a size not in the table is kept.
            getSavePixs(takePicBitmap.getWidth(), takePicBitmap.getHeight());
            Bitmap zoomBitmap = ImgUtil.zoomBitmapNoRecyled(takePicBitmap, saveWid, saveHei);

            // Colons become underscores so the time string can be used in a file name.
            final String timeStamp = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
            String photPath = AppPathInfo.getSaveCameraDataPath2AndroidO();
            String fileName = "Photo_" + timeStamp + Constant.SAVE_PHOTO_SUFFIX;
            if (!new File(photPath).exists()) {
                UtilTools.createFolderInSdcard(photPath);
            }
            // The path is set before writing, so after a failed write it still names the file that
            // was not saved.
            FILE_SAVE_PATH = photPath + File.separator + fileName;
            isTakePhotoSuccful = FileUtil.bytesToImageBitmap(zoomBitmap, FILE_SAVE_PATH);
            if (isTakePhotoSuccful) {
                if (mMs == null) {
                    mMs = new MediaScannerConnection(mContext, connectionClient);
                }
                // connectionClient scans FILE_SAVE_PATH once connected and disconnects after the
                // scan completes.
                mMs.connect();
            }
            LogWD.writeMsg(this, 16, "take photo save: " + isTakePhotoSuccful);
        } catch (Exception e) {
            e.printStackTrace();
            isTakePhotoSuccful = false;
        }
        return isTakePhotoSuccful;
    }


    private MediaScannerConnection.MediaScannerConnectionClient connectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {

        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }

        public void onMediaScannerConnected() {
            // Reads FILE_SAVE_PATH when the connection is made rather than when it was requested,
            // with an empty MIME type string.
            mMs.scanFile(FILE_SAVE_PATH, "");
        }
    };

    /**
     * Saves through FileUtil.saveBitmap and, on success, points FILE_SAVE_PATH at the matching
     * path in the save folder and updates the media database for it.
     */
    private boolean takePhoto2HightVersion(String timeStamp, Bitmap takePicBitmap) {
        boolean isTakePhotoSuccful = FileUtil.saveBitmap(mContext, takePicBitmap, "Photo_" + timeStamp);
        if (isTakePhotoSuccful) {
            FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_" + timeStamp + Constant.SAVE_PHOTO_SUFFIX;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        return isTakePhotoSuccful;
    }

    private boolean takePhoto2LowerVersion(String timeStamp, Bitmap takePicBitmap) {
        // The file is created before the write, and FILE_SAVE_PATH changes only when the write
        // succeeds.
        String savePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_" + timeStamp + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
        LogWD.writeMsg(this, 16, "take photo creat savePath: " + UtilTools.createFileInfSdcard(savePath));

        boolean isTakePhotoSuccful = FileUtil.bytesToImageBitmap(takePicBitmap, savePath);
        if (isTakePhotoSuccful) {
            FILE_SAVE_PATH = savePath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, savePath);
        }
        return isTakePhotoSuccful;
    }

    /**
     * 开始录制视频
     */
    @Override
    public void startVideoRecoder() {
        startSendRecoder();
    }

    /**
     * 停止录制
     */
    @Override
    public void stopVideoRecoder() {
        sendFinishRecoder();
    }

    /**
     * 按当前画面尺寸开始录制
     */
    private void startSendRecoder() {
        // Builds the target path and frame size, then starts the recorder with sound off.
        // Recording is marked active only after startRecording returns.
        final String timeStamp = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");

        String videoPath = AppPathInfo.getSaveCameraDataPath2AndroidO();
        String fileName = "Video_" + timeStamp;
        if (!new File(videoPath).exists()) {
            UtilTools.createFolderInSdcard(videoPath);
        }

        // The path has no suffix; the name is Video_ plus the timestamp with colons replaced.
        FILE_SAVE_PATH = videoPath + File.separator + fileName;
        mVideoSavePath = FILE_SAVE_PATH;
        // Requires at least one shown frame, since mBitmap is null before that. The size comes
        // from the last frame after rotation.
        getSavePixs(mBitmap.getWidth(), mBitmap.getHeight());
        width = saveWid;
        height = saveHei;

        // On this model, frames rotated by 90 or 270 are turned back in videoRecorder, so the size
        // is swapped to match the unrotated frame. For example, 720x1280 becomes 1920x1080 instead
        // of 1080x1920.
        if ("Pixel 3a".equals(Build.MODEL)) {
            if (rotating == 90 || rotating == 270) {
                width = saveHei;
                height = saveWid;
            }
        }

        // 录制配置
        RecordParams recordParams = new RecordParams();
        recordParams.setRecordPath(mVideoSavePath);
        // 录制时长设为0，由停止录制来结束
        recordParams.setRecordDuration(0);
        // 是否关闭录制声音
        recordParams.setVoiceClose(true);
        // 开始录制
        RecodeInstans.getInstance().startRecording(recordParams, width, height, 12, new RecodeInstans.RecodeEndInterface() {

            @Override
            public void recoderEnd(final String path) {
                // A file that fails checkVideoFile is deleted and reported as failure with an
                // empty path; a valid one is scanned and reported with its path, both with type 2.
                FILE_SAVE_PATH = path;
                if (!FileUtil.checkVideoFile(path)) {
                    File videoFile = new File(path);
                    videoFile.delete();
                    mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(false, "", 2);
                    return;
                }
                if (mMs == null) {
                    mMs = new MediaScannerConnection(mContext, connectionClient);
                }
                mMs.connect();
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(true, FILE_SAVE_PATH, 2);
            }

            @Override
            public void initMediaCodecFaild(int errorCode, int what, int extra, int cameraId) {

            }
        });

        IS_RECODEER = true;

        LogWD.writeMsg(this, 16, "startAviVideoRecord: ");
    }

    @Override
    public void onRecoderAddFrameFinish(boolean succufl) {
        LogWD.writeMsg(this, 16, "onRecoderAddFrameFinish: " + succufl);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        IS_RECODEER = false;
        // From Android Q on, the finished video is copied from the private path into the save
        // folder and the private file deleted; the reported path points at the copy, under the
        // same name. A video already in the save folder is its own copy and stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Uses mVideoSavePath instead of FILE_SAVE_PATH because the latter may already have
            // been replaced by recoderEnd or a photo.
            File privateVideo = new File(mVideoSavePath);
            FileUtil.copyPrivateToPictures(mContext, privateVideo.getAbsolutePath(), privateVideo.getName());
            //删除私有目录的视频
            if (!privateVideo.getParentFile().equals(new File(AppPathInfo.getSaveCameraDataPath2AndroidO()))) {
                privateVideo.delete();
            }
            FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + privateVideo.getName();
        } else {
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        // 将录制结束的文件和结果发送给客户端
        mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(succufl, FILE_SAVE_PATH, 2);
    }


    /**
     * Called for every shown frame; does nothing unless recording.
     */
    private void videoRecorder(Bitmap newBitmap) {
        if (IS_RECODEER) {
            if ("Pixel 3a".equals(Build.MODEL)) {
                if (rotating == 90 || rotating == 270) {
                    // Undoes the rotation applied in acceptImageData, matching the width and
                    // height swap made in startSendRecoder.
                    newBitmap = ImgUtil.rotateBitmap(newBitmap, -rotating);
                }
            }
            // Every frame is scaled to the size fixed at recording start, so a resolution change
            // mid-recording still gives frames of one size.
            newBitmap = ImgUtil.zoomBitmapNoRecyled(newBitmap, width, height);
            RecodeInstans.getInstance().setFram(newBitmap);
        }
    }

    int width;
    int height;

    /**
     * The flag is cleared before stopping, so further frames stop going to the recorder and
     * repeated calls do nothing.
     */
    private void sendFinishRecoder() {
        if (IS_RECODEER) {
            IS_RECODEER = false;
            RecodeInstans.getInstance().stopRecording();
        }
    }

    public void mirrorSwitch(boolean isOpen) {
        // Only stored and returned by isMirrorSwitch; no frame handling here reads it.
        mirrorSwitch = isOpen;
    }

    public int ismOnlineStatus() {
        return mOnlineStatus;
    }

    public void setmOnlineStatus(int mOnlineStatus) {
        this.mOnlineStatus = mOnlineStatus;
    }

    public boolean isMirrorSwitch() {
        return mirrorSwitch;
    }

    public boolean isPullOutLine() {
        return isPullOutLine;
    }

    public void setPullOutLine(boolean pullOutLine) {
        isPullOutLine = pullOutLine;
    }

    public int getCurrentLightIndex() {
        return currentLightIndex;
    }

    public boolean isBlackWhiteModel() {
        return blackWhiteModel;
    }

    public void setBlackWhiteModel(boolean blackWhiteModel) {
        this.blackWhiteModel = blackWhiteModel;
    }

    /**
     * Steps through 90, 180, 270, 360, then back to 90, since 360 resets to 0 before adding. A
     * value of 0 is reached only through clearRotating.
     */
    public void setRotating() {
        if (rotating == 360) {
            rotating = 0;
        }
        rotating += 90;
    }

    public int getRotating() {
        return rotating;
    }

    public void clearRotating() {
        rotating = 0;
    }

    /**
     * Enlarges the known frame sizes by 1.5 so the longer 1280 side becomes 1920. For example,
     * 1280x472 gives 1920x708, and portrait 704x1280 gives 1056x1920. Any other size is saved
     * unchanged.
     */
    private void getSavePixs(final int oldW, final int oldH) {
        saveWid = oldW;
        saveHei = oldH;
        if (oldW == 1280 && oldH == 720) {
            saveWid = 1920;
            saveHei = 1080;
        } else if (oldW == 1280 && oldH == 712) {
            saveWid = 1920;
            saveHei = 1068;
        } else if (oldW == 1280 && oldH == 704) {
            saveWid = 1920;
            saveHei = 1056;
        } else if (oldW == 1280 && oldH == 480) {
            saveWid = 1920;
            saveHei = 720;
        } else if (oldW == 1280 && oldH == 472) {
            saveWid = 1920;
            saveHei = 708;
        } else if (oldW == 720 && oldH == 1280) {
            saveWid = 1080;
            saveHei = 1920;
        } else if (oldW == 712 && oldH == 1280) {
            saveWid = 1068;
            saveHei = 1920;
        } else if (oldW == 704 && oldH == 1280) {
            saveWid = 1056;
            saveHei = 1920;
        } else if (oldW == 480 && oldH == 1280) {
            saveWid = 720;
            saveHei = 1920;
        } else if (oldW == 472 && oldH == 1280) {
            saveWid = 708;
            saveHei = 1920;
        }
    }

    @Override
    public void setGyroscopeSwitch(boolean openSwitch) {

    }

    @Override
    public void resetConnect2DevChange() {

    }
}
