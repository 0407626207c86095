/*
 * Adapts a USB OTG camera to the ICameraProgramme interface and turns its frames into displayed,
 * recorded or saved images. isHasOtgDevice picks an attached device by vendor id and either opens
 * it on a worker thread or asks for USB permission; the reply comes back through mUsbReceiver,
 * which initProgrammeSdk must register first. Status callbacks move mOnlineStatus. Frames arrive
 * in setData(int, OtgCameraPic), are transformed in acceptImageData and go to showBitmap, which
 * feeds the recorder while recording and passes each frame to the observer. The rotation, mirror,
 * black-and-white and UE130 size settings are shared by display, photo saving and video setup, and
 * FILE_SAVE_PATH carries the last capture path to the media scanner and the observer.
 */
package com.valsadex.bkCamera.logicrelated.camera.i4seasonmfi;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.ICameraProgramme;
import com.valsadex.bkCamera.logicrelated.camera.bean.ResolutionInfo;
import com.valsadex.bkCamera.logicrelated.encoder.RecodeInstans;
import com.valsadex.bkCamera.logicrelated.encoder.RecordParams;
import com.valsadex.bkCamera.logicrelated.recoder.RecoderVideoRunable;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.FileUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.ImgUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraData;
import com.rensabex.OTGCameraHandle.OtgFirmInfo;
import com.rensabex.OtgCameraApi;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraStatusInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public class ValsadexMfiCamera implements ICameraProgramme , RecoderVideoRunable.RecoderDelegate{

    public static final String ACTION_OTG_PERMISSION = "com.application.action.USB_PERMISSION";
    /**
     * Reported unchanged by licenseCheck; nothing in this class assigns it, so it keeps its
     * default of false unless set from outside.
     */
    public static boolean LICENSE_CHECK_ISOK;
    private Timer timer;
    private boolean mDevViceoFirstClick = true;
    private Context mContext;
    private CameraEventObserver mCameraEventObserver;
    /**
     * True only between startSendRecoder and sendFinishRecoder; videoRecorder hands frames to the
     * encoder only while it is set.
     */
    private boolean IS_RECODEER = false;//是否录屏
    /**
     * setData processes frames only while this equals DEVICE_ONLINE, so frames received in the
     * connecting state are dropped.
     */
    private int mOnlineStatus = CameraConstant.DEVICE_OFFLINE;//当前摄像头是在线还是离线  默认离线状态
    private boolean mIsScamError = false;
    /**
     * Holds the absolute gyroscope angle of the previous frame; each frame is rotated by the
     * absolute angle, and the difference is only logged.
     */
    private float mLastAngle = 0;
    private OtgCameraPic mOtgCameraPic;
    private int ACCEPT_NUM = 0;
    /**
     * Set once per recording by startSendRecoder, while FILE_SAVE_PATH is rewritten by photos,
     * recordings and the recorder's end callback alike.
     */
    private String mVideoSavePath = "";
    private String FILE_SAVE_PATH = "";
    /**
     * Latest frame passed to showBitmap; startSendRecoder pushes it to the encoder at once so a
     * recording starts with an image instead of waiting for the next frame.
     */
    private Bitmap mBitmap;
    private MediaScannerConnection mMs;//提示系统刷新相册
    /**
     * Flips on every acceptThreshold call, so only every second threshold is forwarded.
     */
    private boolean mIsThreshold = true;
    private byte[] mRecoderData;

    /**
     * The placeholder picture keeps mOtgCameraPic non-null before the first real frame arrives.
     */
    public ValsadexMfiCamera(CameraEventObserver cameraEventObserver) {
        this.mCameraEventObserver = cameraEventObserver;
        mOtgCameraPic = new OtgCameraPic();
    }

    /**
     * Reads FILE_SAVE_PATH when the connection becomes ready, not when connect was requested, so
     * it scans whatever path was stored last.
     */
    private MediaScannerConnection.MediaScannerConnectionClient connectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() { // 在连接成功后调用
            mMs.scanFile(FILE_SAVE_PATH, "");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) { // 在扫描结束后调用
            // Disconnecting after each scan lets the same connection object be connected again for
            // the next photo or video.
            mMs.disconnect(); // 断开连接
        }
    };

    // OTG相关

    public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";

    /**
     * 权限申请意图
     */
    private PendingIntent mPermissionIntent;
    private UsbManager mUsbManager;
    private boolean isRuning;
    private OtgFirmInfo otgFirmInfo;
    /**
     * pid and vid come from acceptOTGDeviceInfo, are zeroed when the camera goes offline, and are
     * read by isUE130.
     */
    int pid;
    int vid;

    /**
     * 检查当前设备是否含有otg设备
     *
     * @return
     */
    public synchronized boolean isHasOtgDevice(Context context) {
        mContext = context;
        boolean isHasOTGDeviceHandle = false;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Intent permissionIntent = new Intent(ACTION_USB_PERMISSION);
        // Making the broadcast explicit keeps the permission reply inside this app, so the
        // not-exported receiver from registerOTGReceiver can still receive it.
        permissionIntent.setPackage(context.getPackageName());
        // The PendingIntent must be mutable because the system fills in EXTRA_DEVICE and
        // EXTRA_PERMISSION_GRANTED when it sends the reply.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
        // The permission intent is already built at this point, so a later call can still use it
        // even though this call returns false.
        if (mUsbManager == null) {
            return isHasOTGDeviceHandle;
        }
        //筛选目标otg设备
        //这里如果找到可用的otg设备，即开始尝试连接
        UsbDevice usbDevice = acceptOTGDeviceInfo(mUsbManager);
        if (usbDevice != null) {
            initDeviceSDK(context, usbDevice);
            isHasOTGDeviceHandle = true;
        }
        return isHasOTGDeviceHandle;
    }

    //只取第一个匹配厂商的usb设备
    private UsbDevice acceptOTGDeviceInfo(UsbManager usbManager) {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice next = iterator.next();
            int productId = next.getProductId();
            int vendorId = next.getVendorId();
            pid = productId;
            vid = vendorId;
            LogWD.writeMsg(this,2,"符合厂商型号: " + productId + " " + vendorId);
            // Only the vendor id decides the match; the product id is checked later, in isUE130.
            if (CameraConstant.USB_VID1 == vendorId || CameraConstant.USB_VID2 == vendorId || CameraConstant.UE130VID == vendorId) {
                return next;
            }
        }
        return null;
    }

    /**
     * 尝试连接otg设备
     *
     * @param
     */
    private void initDeviceSDK(Context context, UsbDevice otgDevice) {
        if (mUsbManager.hasPermission(otgDevice)) {
            LogWD.writeMsg(this, 1, "initDeviceSDK：OTGDeviceHandle发现OTG设备授权成功！");
            //授予权限直接连接设备
            openOtgCamera(context,otgDevice);
        } else {
            LogWD.writeMsg(this, 1, "tryAttcheOTGDeviceHandle：OTG没有权限，请求授权！");
            mUsbManager.requestPermission(otgDevice, mPermissionIntent);
        }
    }

    /**
     * Each call starts a new thread that restores the SDK state before opening; the open result
     * code is only logged, and no field here changes on failure.
     */
    private void openOtgCamera(Context context,UsbDevice usbDevice) {
        LogWD.writeMsg(this,4,"opencamrea()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                OtgCameraApi.getInstance().restoreOtgCamera();
                int openOtgCamera = OtgCameraApi.getInstance().openOtgCamera(context, usbDevice);
                LogWD.writeMsg(this,4,"opencamrea() code: " + openOtgCamera);
            }
        }).start();
    }


    /**
     * 在线时切换为离线状态
     */
    @Override
    public void releaseCamera() {
        // Only the online state is released; a camera still in the connecting state keeps that
        // status.
        if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
            cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
        }
    }

    /**
     *
     * 解析图像数据
     */
    private void acceptImageData(OtgCameraPic cameraData) {
        // Empty frames are ignored and do not replace mOtgCameraPic.
        if (cameraData.data.length == 0) {
            return;
        }
        mOtgCameraPic = cameraData;
        //物理按键控制
        physicalKeysHandler(cameraData.picbutton);
        Bitmap bitmap = ImgUtil.byteToBitmap(cameraData.data);

        if (bitmap == null) {
            LogWD.writeMsg(this, 2, "数据可能会不对");
            return;
        }
        mRecoderData = cameraData.data;
        Bitmap zoomBitmap = ImgUtil.cuttingZoom(bitmap, FunctionSwitch.zoomRratios);

        if (!CameraConstant.BITMAP_ORIGINAL) {
            // When the frame reports hasg == 1 and original mode is off, the crop starts again
            // from the decoded bitmap, replacing the zoomed result.
            if (cameraData.hasg == 1) {
                zoomBitmap = ImgUtil.cropBitmap(bitmap, false);
                if (CameraConstant.GYROSCOPE_SWITCH) {
                    float l_ang = cameraData.angle;
                    float v = l_ang - mLastAngle;
                    mLastAngle = l_ang;
                    LogWD.writeMsg(this, 2, "角度：" + l_ang + "  变化角度： " + v + "  mLastAngle： " + mLastAngle);
                    // The angle was just copied into mLastAngle, so the frame is turned by the
                    // absolute angle l_ang, not by the change v.
                    zoomBitmap = ImgUtil.rotateBitmap2(zoomBitmap, mLastAngle);
                }
            }
        }
        if (mirrorSwitch) {
            zoomBitmap = ImgUtil.rotateBitmap3(zoomBitmap, true, false);
        }
        // rotating takes the values 0, 90, 180, 270 or 360 (see setRotating); any value above 0,
        // including 360, goes through the rotation call.
        if (rotating > 0) {
            zoomBitmap = ImgUtil.rotateBitmapn(zoomBitmap, rotating);
        }
        if (blackWhiteModel) {
            zoomBitmap = ImgUtil.handleImageEffect(zoomBitmap, false, 0, true, 0, false, 0);
        }
        showBitmap(zoomBitmap);
    }


    /**
     * Code 1 starts a photo and code 2 starts a recording; any other value is ignored.
     */
    private void physicalKeysHandler(int picbutton) {
        if (picbutton == 1) {
            //拍照
            LogWD.writeMsg(this, 2, "物理拍摄按键");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_TAKEPHOTO);
        }
        if (picbutton == 2) {
            LogWD.writeMsg(this, 2, "物理录制按键 开始");
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_RECODE_BEGIN);
        }
    }


    @Override
    public void initProgrammeSdk(Context context) {
        mContext = context;
        registerOTGReceiver(context);
    }

    /**
     * 关闭识别设备启动的handle的意图
     */
    @Override
    public void disconnectDev() {
        OtgCameraApi.getInstance().destoryUStorageDeviceModule();
    }

    /**
     * 摄像头在线或者离线状态
     *
     * @param onlineOrOfflineStatus 31：离线  32、33：上线中、在线
     */
    @Override
    public void cameraOnlineOrOffline(int onlineOrOfflineStatus) {
        mOnlineStatus = onlineOrOfflineStatus;
        if (onlineOrOfflineStatus == CameraConstant.DEVICE_OFFLINE) {
            clearRotating();
            sendFinishRecoder();
            pid = 0;
            vid = 0;
            blackWhiteModel = false;
            otgFirmInfo = null;
        }
        mCameraEventObserver.cameraOnlineOrOffline(onlineOrOfflineStatus, CameraConstant.VALSADEX_PROGRAMME_MFI);
    }

    @Override
    public void licenseCheck() {
        mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(LICENSE_CHECK_ISOK, 6);
    }

    @Override
    public void setData(int type, AOADeviceCameraData cameraData) {

    }

    @Override
    public void acceptResolutionList() {

    }

    @Override
    public void acceptCurrentResolution() {

    }

    @Override
    public void acceptFwInfo() {

    }

    @Override
    public void resolutionSet(ResolutionInfo resolutionInfo) {

    }

    /**
     * 展示解析设备的图片
     *
     * @param bitmap
     */
    @Override
    public void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        videoRecorder(bitmap);
        mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(bitmap, CameraConstant.VALSADEX_PROGRAMME_MFI);
    }

    /**
     * 分辨率设置
     *
     * @param resolutionInfo
     */
    @Override
    public void resolutionSet(AOADeviceCameraConfig resolutionInfo) {

    }

    @Override
    public void setGyroscopeSwitch(boolean gyroscopeSwitch) {

    }

    @Override
    public void gyroscopeChangeAngle(float gyroscopeAngle, float changeGyroscopeAngle) {

    }

    /**
     * 长按提示
     *
     */
    @Override
    public void sendLongTimePrompt(boolean isPromptLongTime) {
        mCameraEventObserver.sendAllEventResponse2LongTimeObserver(isPromptLongTime);
    }

    /**
     * 转发阈值，每两次调用只转发一次
     *
     * @param threshold 阈值
     */
    @Override
    public void acceptThreshold(int threshold) {
        LogWD.writeMsg(this, 2, "sendAllEventResponse2ThresoldObserver threshold: " + threshold);
        if (mIsThreshold) {
            mCameraEventObserver.sendAllEventResponse2ThresoldObserver(threshold, CameraConstant.VALSADEX_PROGRAMME_MFI);
        }
        mIsThreshold = !mIsThreshold;
    }

    /**
     * 按键状态返回
     */
    @Override
    public void acceptKeyPressStatus(int keyType) {
        LogWD.writeMsg(this, 2, "acceptKeyPressStatus " + "keyType: " + keyType);
        mCameraEventObserver.sendAllEventKeyPressStatus2ResolutionObserver(keyType, CameraConstant.VALSADEX_PROGRAMME_MFI);
    }

    /**
     * 拍照
     */
    @Override
    public void takePhoto(final Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "take photo");
        UtilTools.playTakePhotoAudio(mContext);
        new Thread() {
            @Override
            public void run() {
                boolean isSavePhotoSuccful = false;
                if (bitmap != null) {
                    isSavePhotoSuccful = isSavePhotoSuccful(bitmap);
                }
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isSavePhotoSuccful, FILE_SAVE_PATH, 1);
            }
        }.start();
    }

    /**
     * Output size follows rotation: at 90 or 270 degrees width and height swap. A UE130 at
     * 1920x1080 therefore saves 1080x1920, and other cameras save 1200x1600 instead of 1600x1200.
     * Angles 0, 180 and 360 keep the normal orientation. Any exception yields false.
     */
    private boolean isSavePhotoSuccful(Bitmap bitmap) {
        boolean isPhoto = false;
        try {
            Bitmap resizeBitmap = null;
            if ((rotating == 90 || rotating == 270)) {
                if (isUE130()) {
                    resizeBitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, Constant.BITMAP_HEIGHT, Constant.BITMAP_WIDTH);
                } else {
                    resizeBitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, 1200, 1600);
                }
            } else {
                if (isUE130()) {
                    resizeBitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, Constant.BITMAP_WIDTH, Constant.BITMAP_HEIGHT);
                } else {
                    resizeBitmap =  ImgUtil.zoomBitmapNoRecyled(bitmap, 1600, 1200);
                }
            }
            String msecTimeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
            // Colons from the time text become underscores so the file name contains no ':'.
            msecTimeFromLong = msecTimeFromLong.replace(":", "_");
            String saveCameraDataPath2AndroidO = AppPathInfo.getSaveCameraDataPath2AndroidO();
            String finalFileName = "Photo_" + msecTimeFromLong + Constant.SAVE_PHOTO_SUFFIX;
            File file = new File(saveCameraDataPath2AndroidO);
            if (!file.exists()) {
                UtilTools.createFolderInSdcard(saveCameraDataPath2AndroidO);
            }
            Log.d("camdev","start takephoto");
            // Set before writing, so FILE_SAVE_PATH points at the new name even if the write
            // fails.
            FILE_SAVE_PATH = saveCameraDataPath2AndroidO + File.separator + finalFileName;
            isPhoto = FileUtil.bytesToImageBitmap(resizeBitmap, FILE_SAVE_PATH);
            if (isPhoto) {
                // 提示系统刷新相册
                if (mMs == null) {
                    mMs = new MediaScannerConnection(mContext, connectionClient);
                }
                Log.d("camdev","start scan");
                mMs.connect();
            }
            // 稍等相册刷新
            SystemClock.sleep(100);
            LogWD.writeMsg(this,16,"take photo save: " + isPhoto);
            Log.d("camdev","take photo save: " + isPhoto);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isPhoto;
    }


    /**
     * Builds the path in the camera data folder, creates the file, writes the bitmap and registers
     * it in the media database; FILE_SAVE_PATH changes only on success.
     */
    private boolean takePhoto2LowerVersion(String fileName, Bitmap bitmap) {
        String saveCameraDataPath2AndroidO = AppPathInfo.getSaveCameraDataPath2AndroidO();
        saveCameraDataPath2AndroidO += File.separator + "Photo_" + fileName + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(this, 16, "take photo savePath: " + saveCameraDataPath2AndroidO);
        boolean creatfile = UtilTools.createFileInfSdcard(saveCameraDataPath2AndroidO);
        LogWD.writeMsg(this, 16, "take photo creat savePath: " + creatfile);
        boolean isPhoto = FileUtil.bytesToImageBitmap(bitmap, saveCameraDataPath2AndroidO);
        if (isPhoto) {
            FILE_SAVE_PATH = saveCameraDataPath2AndroidO;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        return isPhoto;
    }

    /**
     * The reported path is built from the save folder and file name, not returned by saveBitmap,
     * so it matches only if saveBitmap writes to that same folder with that suffix.
     */
    private boolean takePhoto2HightVersion(String fileName, Bitmap bitmap) {
        boolean isPhoto = FileUtil.saveBitmap(mContext, bitmap, "Photo_" + fileName);
        if (isPhoto) {
            String saveCameraDataPath2AndroidO = AppPathInfo.getSaveCameraDataPath2AndroidO();
            saveCameraDataPath2AndroidO += File.separator + "Photo_" + fileName + Constant.SAVE_PHOTO_SUFFIX;
            FILE_SAVE_PATH = saveCameraDataPath2AndroidO;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        return isPhoto;
    }


    /**
     * 开始录屏
     */
    @Override
    public void startVideoRecoder() {
        startSendRecoder();
    }

    /**
     * 结束录屏
     */
    @Override
    public void stopVideoRecoder() {
        sendFinishRecoder();
    }

    int changeWidth;
    int changeHeight;

    /**
     * 开始录屏
     */
    private void startSendRecoder() {
        String msecTimeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
        msecTimeFromLong = msecTimeFromLong.replace(":", "_");
        String saveCameraDataPath2AndroidO = AppPathInfo.getSaveCameraDataPath2AndroidO();
        String finalFileName = "Video_" + msecTimeFromLong;
        File file = new File(saveCameraDataPath2AndroidO);
        if (!file.exists()) {
            UtilTools.createFolderInSdcard(saveCameraDataPath2AndroidO);
        }

        int fps = 25;
        FILE_SAVE_PATH = saveCameraDataPath2AndroidO + File.separator + finalFileName;
        mVideoSavePath = FILE_SAVE_PATH;
        // 初始化编码器

        if ((rotating == 90 || rotating == 270)) {
            if (isUE130()) {
                changeWidth = Constant.BITMAP_HEIGHT;
                changeHeight = Constant.BITMAP_WIDTH;
            } else {
                changeWidth = 1200;
                changeHeight = 1600;
            }
        } else {
            if (isUE130()) {
                changeWidth = Constant.BITMAP_WIDTH;
                changeHeight =  Constant.BITMAP_HEIGHT;
            } else {
                changeWidth = 1600;
                changeHeight = 1200;
            }
        }
        if (changeWidth >= 2560 || changeHeight >= 2560) {
            fps = 25;
        } else {
            fps = 30;
        }

        RecordParams recordParams = new RecordParams();
        recordParams.setRecordPath(mVideoSavePath);//设置录制完成后存放路径
        // A duration of 0 is passed for the recording time; recording stops through
        // stopVideoRecoder or on going offline.
        recordParams.setRecordDuration(0);//设置录制时间
        recordParams.setVoiceClose(true);//关闭录音

        RecodeInstans.getInstance().startRecording(recordParams,changeWidth, changeHeight, fps, new RecodeInstans.RecodeEndInterface() {
            @Override
            public void recoderEnd(String videoPath) {
                Log.d("camdev", "recoderEnd");
                FILE_SAVE_PATH = videoPath;
                boolean checkVideoFile = FileUtil.checkVideoFile(videoPath);
                if (!checkVideoFile) {
                    new File(videoPath).delete();
                    mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(false, "", 2);
                } else {
                    if (mMs == null) {
                        mMs = new MediaScannerConnection(mContext, connectionClient);
                    }
                    mMs.connect();
                    SystemClock.sleep(100);
                    mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(true, FILE_SAVE_PATH, 2);
                }
                Log.d("camdev", "recoderEnd2222222222222");
            }

            @Override
            public void initMediaCodecFaild(int initType, int width, int height, int i2) {
            }
        });
        // Set after the encoder starts so videoRecorder does not feed frames to an encoder that is
        // not running yet.
        IS_RECODEER = true;
        LogWD.writeMsg(this, 16, "startAviVideoRecord: ");
        if(mBitmap != null) {
            videoRecorder(mBitmap);
        }
    }

    @Override
    public void onRecoderAddFrameFinish(boolean result) {
        LogWD.writeMsg(this, 16, "onRecoderAddFrameFinish: " + result);
        // From API 29 on, the private file is copied into the shared pictures location and then
        // deleted; a file already there is its own copy and stays. The reported path is the save
        // directory plus the same file name. Older versions register the file in the media
        // database.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = new File(mVideoSavePath);
            FileUtil.copyPrivateToPictures(mContext, file.getAbsolutePath(), file.getName());
            if (!file.getParentFile().equals(new File(AppPathInfo.getSaveCameraDataPath2AndroidO()))) {
                file.delete();
            }
            FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + file.getName();
        } else {
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(result, FILE_SAVE_PATH, 2);
    }

    /**
     * 录制反馈的数据
     *
     * @param bitmap
     */
    private void videoRecorder(Bitmap bitmap) {
        if (IS_RECODEER) {
            RecodeInstans.getInstance().setFram(bitmap);
        }
    }

    /**
     * 结束录制，关闭资源
     */
    private void sendFinishRecoder() {
        if (IS_RECODEER) {
            IS_RECODEER = false;
            RecodeInstans.getInstance().stopRecording();
        }
    }

    /**
     * 设备状态回调：1 上线中，2 在线（类型12时读取固件信息）
     */
    @Override
    public void setStatus(int dtype, int status) {
        LogWD.writeMsg(this, 2, "ValsadexMfiCamera  dtype: " + dtype + "   status: " + status);
        if (status == 1) {
            cameraOnlineOrOffline(CameraConstant.DEVICE_CONNECT);
        } else if (status == 2) {
            cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE);
            // The firmware info object is kept even if the read fails, because the return code is
            // only logged. Reading it before the UE130 check lets the product-name test in isUE130
            // match.
            if (dtype == 12) {
                otgFirmInfo = new OtgFirmInfo();
                int firminfo = OtgCameraApi.getInstance().gOtgCamera.getfirminfo(otgFirmInfo);
                LogWD.writeMsg(this, 2, "ValsadexMfiCamera  getfirminfo  code: " + firminfo);
            }
            // A UE130 takes the size last chosen in SetReslutionActivity (1: 2560x1440, else 1920x1080).
            if (isUE130()) {
                // When no size has been stored, the default index 2 applies, which gives
                // 1920x1080. These are static values shared with photo saving and video setup.
                boolean large = new SpUtils(mContext).getInt(Constant.US130_RESLUTION_INDEX, 2) == 1;
                Constant.BITMAP_WIDTH = large ? 2560 : 1920;
                Constant.BITMAP_HEIGHT = large ? 1440 : 1080;
            }
        }
    }

    @Override
    public void setData(int type, OtgCameraPic pic) {
        LogWD.writeMsg(this, 2, "mfi获取到图像: " + mOnlineStatus);
        if (isChangeLens) {
            isChangeLens = false;
            MainFrameHandleInstance.getInstance().showLoadingDialog(false);
            LogWD.writeMsg(this, 2, "切镜结束  关闭loading");
        }
        try {
            if (mOnlineStatus == CameraConstant.DEVICE_ONLINE && mCameraEventObserver.getOnAcceptBitmapListenerList().size() > 0) {
                acceptImageData(pic);
            }
        } catch (Exception e) {
            LogWD.writeMsg(this, 2, e.getMessage());
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  图像显示的手动调节

    private boolean mirrorSwitch = false;
    /**
     * Only stored and returned here; no image step in this class reads it.
     */
    private boolean isPullOutLine = false;
    private boolean blackWhiteModel = false;//黑白模式
    private int rotating = 0;

    public void setmOnlineStatus(int statue) {
        mOnlineStatus = statue;
    }

    public void mirrorSwitch(boolean mirror) {
        this.mirrorSwitch = mirror;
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

    public boolean isBlackWhiteModel() {
        return blackWhiteModel;
    }

    public void setBlackWhiteModel(boolean blackWhiteModel) {
        this.blackWhiteModel = blackWhiteModel;
    }


    /**
     * Steps through 90, 180, 270, 360 and then wraps to 90; only clearRotating, called directly or
     * on going offline, brings it back to 0.
     */
    public void setRotating() {
        if (rotating == 360) {
            rotating = 0;
        }
        rotating = rotating + 90;
    }

    public int getRotating(){
        return rotating;
    }

    // 清空旋转角度
    public void clearRotating() {
        rotating = 0;
    }


    public int ismOnlineStatus() {
        LogWD.writeMsg(this, 8, "ismOnlineStatus： " + mOnlineStatus);
        return mOnlineStatus;
    }

    // --------------------------------------OTG对应的广播--------------------------------------------

    /**
     * 注册广播通知
     */
    private void registerOTGReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_OTG_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mUsbReceiver, filter);
        }
    }

    /**
     * 初始化广播
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver object, not on the camera instance that isHasOtgDevice
                // synchronizes on.
                synchronized (this) {
                    requestPremissionHandler(context, intent);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)
                    && acceptOTGDeviceInfo(mUsbManager) == null) {
                //有移动设备断开了; it counts only when no camera is left attached
                OtgCameraApi.getInstance().destoryUStorageDeviceModule();
                cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
            }
        }
    };

    /**
     * mUsbManager is null when isHasOtgDevice never ran, and a grant is then ignored. A denial is
     * only logged, leaving the camera closed until a new request is made.
     */
    private void requestPremissionHandler(Context context, Intent intent) {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            //如果授权通过，可以进行后续操作
            if (mUsbManager == null) {
                return;
            }
            if (device != null && mUsbManager.hasPermission(device)) {
                openOtgCamera(context,device);
            }
        } else {
            LogWD.writeMsg(this, 1, "requestPremissionHandler：OTG授权失败！，device" + device);
        }
    }

    /**
     * Returns -99 when there is no firmware info, only one lens, or a current index other than 0
     * or 1. Otherwise it returns the SDK code, with 0 meaning the switch worked and the firmware
     * info was refreshed. For example, with camcur 0 it asks for lens 1 at 1280x720. isChangeLens
     * is set in every case, so the next frame closes the loading dialog.
     */
    public int changeLens() {
        int re = -99;
        if (otgFirmInfo != null) {
            LogWD.writeMsg(this, 2, "摄像头数目: " + otgFirmInfo.getcamnum() + "  当前摄像头： " + otgFirmInfo.getcamcur() + "  当前摄像头的分辨率: " + otgFirmInfo.getrescur());
            byte[] reslist = otgFirmInfo.getreslist();
            for (byte b : reslist) {
                LogWD.writeMsg(this, 2, "分辨率列表: " + b);

            }

            //这里做，如果摄像头数量>1 才做切换，否则不做
            if (otgFirmInfo.getcamnum() >= 2) {
                if (otgFirmInfo.getcamcur() == 0) {
                    re = OtgCameraApi.getInstance().changeCamera(1, otgFirmInfo.RES_1280X720);//切换为下视角
                } else if (otgFirmInfo.getcamcur() == 1) {
                    re = OtgCameraApi.getInstance().changeCamera(0, otgFirmInfo.RES_1280X720);//切换为前视角
                }
                if (re == 0) {
                    int firminfo = OtgCameraApi.getInstance().gOtgCamera.getfirminfo(otgFirmInfo);
                    LogWD.writeMsg(this, 2, "切换成功 更新信息: " + firminfo);
                }
            }
        }
        isChangeLens = true;
        return re;
    }

    private boolean isChangeLens = false;

    /**
     * UE130判断：vid 13057、pid 8193，或固件产品名为UE130D
     */
    public boolean isUE130() {
        boolean isUE130 = false;
        if(CameraConstant.UE130VID == vid && CameraConstant.UE130PID == pid){
            LogWD.writeMsg(this, 2, "ue130 pid vid 匹配成功");
            // UE130PID is 0x2001, so the low byte is 0x1 whenever the pid matches.
            if ((pid & 0xFF) == 0x1) {
                LogWD.writeMsg(this, 2, "ue130 pid后缀匹配成功");
                isUE130 = true;
            }
        }
        if("UE130D".equals(getDeviceModelName()) ){
            isUE130 = true;
        }
        return isUE130;
    }

    /**
     * 设备名称
     * @return
     */
    public String getDeviceModelName() {
        if(otgFirmInfo != null){
            return otgFirmInfo.getproduct();
        }
        return "";
    }

    /**
     * False until the firmware info is read, so capability checks made before the device is online
     * always fail.
     */
    public boolean isSupportGSensor(){
        if(otgFirmInfo != null){
            return otgFirmInfo.suportCheck(otgFirmInfo.VSCAP_GSENSOR);
        }
        return false;
    }

    /**
     * Same rule as isSupportGSensor, for the multi-lens capability that changeLens relies on.
     */
    public boolean isSupportChangeLens(){
        if(otgFirmInfo != null){
            return otgFirmInfo.suportCheck(otgFirmInfo.VSCAP_MULTI_CAM);
        }
        return false;
    }

    @Override
    public void setCameraInfo(int type, WifiCameraStatusInfo info) {

    }

    @Override
    public void sendWifiCameraStatusInfo(int type, WifiCameraStatusInfo info) {

    }

    @Override
    public void resetConnect2DevChange() {

    }

    @Override
    public void setData(int type, WifiCameraPic pic) {

    }

    @Override
    public void sendLowerBattery(int isLowerBattery) {

    }

    @Override
    public void sendBatteryAndChargingStatus(int programme, float level, int charging) {

    }
}
