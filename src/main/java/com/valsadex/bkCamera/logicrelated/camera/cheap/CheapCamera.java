/*
 * Connects to a camera over the IPCam SDK, checks its license over HTTP, and turns the SDK's
 * callbacks into events for the shared CameraEventObserver. initProgrammeSdk posts INIT_CAMERA to
 * the handler, which registers this object as the SDK listener and starts the connection.
 * on_status_changed then starts the stream and reports online or offline. Each decoded frame is
 * cropped, rotated and optionally grayscaled, then stored in mBitmap, which photo capture and
 * video recording both read. A 5-second CHEKC_NO_CAMERA message is re-armed on every frame, so the
 * sensor is flagged as not OK only when frames stop arriving.
 */
package com.valsadex.bkCamera.logicrelated.camera.cheap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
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
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraData;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.rensabex.UStorageDeviceModule;
import com.rensabex.WifiCameraInfo.WifiCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraStatusInfo;
import com.sosocam.ipcam.IPCam;
import com.sosocam.ipcammgr.IPCamMgr;
import com.sosocam.rcipcam.DISCOVERED_CAMERA_INFO;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheapCamera extends CheapSDKDeletagate implements ICameraProgramme, RecoderVideoRunable.RecoderDelegate {


    /**
     * What codes for the handler below; CHANGE_RESOLUITION carries the stream index as its obj.
     */
    private static final int INIT_CAMERA = 1001;
    private static final int CHEKC_NO_CAMERA = 1002;
    private static final int CHANGE_RESOLUITION = 1003;
    /**
     * Starts at DEVICE_OFFLINE, and initProgrammeSdk posts INIT_CAMERA only while it still holds
     * that value; licErr sets it to 33 after every license check, whether it passes or fails.
     */
    private int mOnlineStatus = CameraConstant.DEVICE_OFFLINE;
    /**
     * Holds the last link code: 1 found, 2 online, 3 online failed, 4 offline. on_status_changed
     * compares against 2 and 4 so that it reports online or offline once per transition.
     */
    private int SDKCallbackOnlineStatus = 0;
    private Context mContext;
    private String mFirmwareVersion;
    private String mModel = "newCheap";
    private String mSn = "";
    /**
     * Newest processed frame, already rotated and filtered. Photo capture, getmBitmap and every
     * recording timer tick read it.
     */
    private Bitmap mBitmap;
    private SpUtils spUtils;
    private int currentW;
    private int currentH;
    int changeWidth;
    int changeHeight;
    private int led_brightness = 0;
    private int m_playing_video_stream = 0;

    private CameraEventObserver mCameraEventObserver;

    private IPCam m_ipcam = new IPCam();

    final List<DISCOVERED_CAMERA_INFO> store_list = new ArrayList<DISCOVERED_CAMERA_INFO>();
    private boolean IS_RECODEER = false;

    private String FILE_SAVE_PATH = "";
    private String mVideoSavePath = "";

    /**
     * Replaced by a fresh instance on every disconnect, so sensor, charge and battery values start
     * over for each connection.
     */
    private WifiCameraStatusInfo wifiCameraStatusInfo = new WifiCameraStatusInfo();
    /**
     * Drives frame capture while a recording runs. Each start, stop or finish cancels it and sets
     * it to null, so at most one timer feeds the recorder.
     */
    private Timer timer;

    /**
     * Runs on the looper of the thread that constructs this object, so SDK connect and stream
     * switches are issued from that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            IPCam.ERROR err;
            switch (msg.what) {
                case INIT_CAMERA:
                    initCheapCamera();
                    break;
                case CHEKC_NO_CAMERA:
                    //有电 没画面 发底层
                    if (wifiCameraStatusInfo != null) {
                        // Reached only when 5 s pass with no frame, because on_camera_video_data
                        // removes and re-posts this message on every frame. Once the flag is 0,
                        // getmBitmap returns null.
                        wifiCameraStatusInfo.SetisSensorOk(0);
                        sendWifiCameraStatusInfo(3, wifiCameraStatusInfo);
                    }
                    break;
                case CHANGE_RESOLUITION:
                    // Unboxes the Integer that resolutionSet stored from currentIndex, which is 0
                    // or 1.
                    int index = (int) msg.obj;
                    // Uses the UDP playback call when the SDK reports voudp, and the normal call
                    // otherwise; on_status_changed makes the same choice.
                    if (m_ipcam.voudp())
                        err = m_ipcam.play_video_over_udp(index);
                    else
                        err = m_ipcam.play_video(index);
                    LogWD.writeMsg(this, 16, "cheapcamera  切换镜头至" + index + "   error：" + err);
                    boolean isSucc = false;
                    if (err == IPCam.ERROR.NO_ERROR) {
                        isSucc = true;
                    } else {
                        isSucc = false;
                    }
                    // The switch counts as successful only on NO_ERROR; any other error code
                    // reports false.
                    mCameraEventObserver.sendAllEventResponse2SetResolutionObserver(isSucc);
                    break;
                default:
                    break;
            }
        }

    };

    public CheapCamera(CameraEventObserver mCameraEventObserver) {
        this.mCameraEventObserver = mCameraEventObserver;
    }

    @Override
    public void initProgrammeSdk(Context context) {
        mContext = context;
        if (mOnlineStatus == CameraConstant.DEVICE_OFFLINE) {
            mHandler.sendEmptyMessage(INIT_CAMERA);
        }
    }

    private void initCheapCamera() {
        Log.d("devuser", "新廉价sdk初始化");
        // The flag is set before IPCamMgr.init, and the listener is added before start_connect, so
        // the first status callbacks already reach on_status_changed.
        IPCamMgr.init_flag = 8;
        IPCamMgr.init(mContext);
        m_ipcam.add_listener(this);
        // The account is admin with an empty password, the same one the get_license and
        // set_license URLs use.
        m_ipcam.set_user("admin");
        m_ipcam.set_pwd("");
        m_ipcam.set_https(false);
        m_ipcam.start_connect(Constant.CAMERA_HOST, Constant.CAMERA_HTTP_PORT, true, 1);
    }

    @Override
    public void resetConnect2DevChange() {
    }

    @Override
    public void cameraOnlineOrOffline(int status) {
        // On going offline, any running recording is stopped. currentIndex goes back to 0, so the
        // next CONNECTED plays stream 0 whatever was selected before.
        if (status == CameraConstant.DEVICE_OFFLINE) {
            // 停止录像
            stopVideoRecoder();
            currentIndex = 0;
        }
        mCameraEventObserver.cameraOnlineOrOffline(status, CameraConstant.CHEAP_PROGRAMME);
    }


    @Override
    public void licenseCheck() {
        readLicense();
    }

    @Override
    public void disconnectDev() {

    }

    /**
     * 读取lic
     */
    private void readLicense() {
        // Blocks the calling thread for 300 ms before each request, including every retry.
        SystemClock.sleep(300);
        NoHttp.newRequestQueue().add(1, NoHttp.createStringRequest("http://" + Constant.CAMERA_HOST + ":" + Constant.CAMERA_HTTP_PORT + "/get_license.cgi?user=admin&pwd=&json=1", RequestMethod.GET), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                System.out.println("succ");
                // A non-200 reply starts the whole request again, after another 300 ms sleep. An
                // empty body is reported as a failed check without retrying.
                if (response.responseCode() != 200) {
                    Log.d("devuser", "返回码不=200  请求失败  此时拿不到图像  再次请求");
                    readLicense();
                    return;
                }
                String string = response.get();
                if (!TextUtils.isEmpty(string)) {
                    CheapReadLicenseBean cheapLicenseBean = new Gson().fromJson(string, CheapReadLicenseBean.class);
                    readLicenseBackHandler(cheapLicenseBean);
                } else {
                    licErr(false);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                LogWD.writeMsg(this, 2, "readLicense onFailed");
                System.out.println("onerror:" + response.responseCode());
                String string = response.get();
                System.out.println(string);
                Log.d("devuser", "请求lic失败onerror:" + response.responseCode());
                // A transport failure also retries the request, in the same way as a non-200
                // reply.
                readLicense();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 处理读取到的lic
     */
    private void readLicenseBackHandler(CheapReadLicenseBean readLicenseBack) {
        // Only an error field of 0 goes on to decoding. Any exception from the byte checks below,
        // such as an empty array that fails at rev_data[0], ends as licErr(false).
        if (null != readLicenseBack && readLicenseBack.error == 0) {
            byte[] licBytes = UtilTools.hexString2Bytes(readLicenseBack.license);
            try {
                licenseCheckHandler(licBytes);
            } catch (Exception e) {
                licErr(false);
            }
        } else {
            licErr(false);
        }
    }

    private void licenseCheckHandler(byte[] rev_data) {
        boolean isSucc = false;
        byte lic = rev_data[0];
        LogWD.writeMsg(CheapCamera.this, 16, "lic 首字节 c: " + lic);
        byte[] licData;
        // Normalizes the data to 97 bytes that begin with 0x76. Without that lead byte, 0x76 is
        // prepended to the first 96 received bytes; with it, the first 97 are kept. copyOfRange
        // pads with zeros when the input is shorter, so 50 input bytes still give 97.
        if (lic != 0x76) {
            licData = new byte[97];
            licData[0] = 0x76;
            byte[] byts = Arrays.copyOfRange(rev_data, 0, 96);
            System.arraycopy(byts, 0, licData, 1, byts.length);
            LogWD.writeMsg(CheapCamera.this, 16, "license : " + licData.length);
        } else {
            licData = Arrays.copyOfRange(rev_data, 0, 97);
        }
        byte[] penging_data = new byte[85];
        String vender = "";
        String sn = "";
        // licData is always 97 long, so bytes 0–3 go to vender, 4–88 into the 85-byte
        // penging_data, and 89–96 form the 8-character sn stored in mSn.
        for (int i = 0; i < licData.length; i++) {
            if (i <= 3) {//取出前4个字节，文件头信息
                vender += (char) (licData[i]);
            } else if (i <= 88) {//取第4到第88个字节
                penging_data[i - 4] = licData[i];
            } else if (i <= 96) { //取其后8个字节 为sn
                sn = sn + (char) (licData[i]);
            } else {
                break;
            }
        }
        mSn = sn;
        com.rensabex.UStorageDeviceModule storageDeviceModule = com.rensabex.UStorageDeviceModule.getInstance();
        // The full 97 bytes and mModel go to the storage module's checker. Only a return of 0
        // counts as a valid license.
        int t = storageDeviceModule.gStorageCommandHandle.checkLic10(licData, licData.length, mModel);
        if (t == 0) {
            isSucc = true;
        }
        LogWD.writeMsg(CheapCamera.this, 16, "licenseCheckHandler isSucc: " + isSucc);
        FunctionSwitch.isCheckError = true;
        licErr(isSucc);
    }

    private void licErr(boolean isSucc) {
        // The result goes to the license observer with programme code 3, the same code
        // acceptFwInfo and sendWifiCameraStatusInfo use.
        mOnlineStatus = 33;
        mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(isSucc, 3);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(bitmap, CameraConstant.CHEAP_PROGRAMME);
    }

    @Override
    public void setData(int deviceType, AOADeviceCameraData aoaDeviceCameraData) {

    }

    @Override
    public void resolutionSet(AOADeviceCameraConfig body) {
        // Flips between stream 0 and stream 1 and ignores the config body. The stream is stopped
        // right away, and the new one starts 20 ms later.
        if (currentIndex == 0) {
            currentIndex = 1;
        } else {
            currentIndex = 0;
        }
        m_ipcam.stop_video();
        LogWD.writeMsg(CheapCamera.this, 16, "cheapcamera  切换镜头   stop_video()");
        // Drops a switch that has not run yet, so calls within 20 ms collapse into one. Example:
        // 0→1 then 1→0 leaves only the message for index 0.
        mHandler.removeMessages(CHANGE_RESOLUITION);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CHANGE_RESOLUITION, currentIndex), 20);
    }

    @Override
    public void resolutionSet(ResolutionInfo resolutionInfo) {

    }

    @Override
    public void acceptKeyPressStatus(int keyStatus) {
        LogWD.writeMsg(CheapCamera.this, 2, "acceptKeyPressStatus keyType: " + keyStatus);
        mCameraEventObserver.sendAllEventKeyPressStatus2ResolutionObserver(keyStatus, CameraConstant.CHEAP_PROGRAMME);
    }

    @Override
    public void acceptThreshold(int thresholdRGB) {

    }

    public boolean lightSet(int onOrOff) {
        // Values are passed through unchanged except 100, which is lowered to 99 before being sent
        // as the MOTOR PTZ command. Returns true only on NO_ERROR.
        if(onOrOff == 100){
            onOrOff = 99;
        }
        IPCam.ERROR err = m_ipcam.ptz_control(IPCam.PTZ_CMD.MOTOR, onOrOff);
        LogWD.writeMsg(CheapCamera.this, 16, " lightSet: " + err);
        return err == IPCam.ERROR.NO_ERROR;
    }

    /**
     * Returns the last "led" value pushed by on_monitored_status_changed. It stays 0 until the
     * first such report.
     */
    public int lightGet() {
        LogWD.writeMsg(CheapCamera.this, 16, " lightGet: " + led_brightness);
        return led_brightness;
    }

    @Override
    public void setCameraInfo(int deviceType, WifiCameraStatusInfo wifiCameraStatusInfo) {

    }

    @Override
    public void acceptCurrentResolution() {

    }

    @Override
    public void acceptResolutionList() {

    }

    @Override
    public void setGyroscopeSwitch(boolean gyroscopeSwitch) {

    }

    @Override
    public void acceptFwInfo() {
        CameraFirmInfo cameraFirmInfo = new CameraFirmInfo();
        // The firmware version is captured from the latest video frame and stays null until a
        // frame arrives. The serial comes from the license's last 8 bytes and is empty before a
        // check.
        cameraFirmInfo.setVersion(mFirmwareVersion);
        cameraFirmInfo.setVendor(mModel);
        cameraFirmInfo.setSn(mSn);
        mCameraEventObserver.sendAllEventResponse2FWObserver(true, cameraFirmInfo, 3);
    }

    @Override
    public void sendLowerBattery(int lowerBattery) {

    }

    @Override
    public void takePhoto(Bitmap bitmap) {
        // The sound plays on the caller's thread; scaling and saving run on a new thread. A null
        // bitmap reports failure with FILE_SAVE_PATH left from the previous capture.
        UtilTools.playTakePhotoAudio(mContext);
        new Thread() {
            @Override
            public void run() {
                boolean isSuccess = false;
                if (bitmap != null) {
                    isSuccess = isSavePhotoSuccful(bitmap);
                }
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isSuccess, FILE_SAVE_PATH, 1);
            }
        }.start();
    }

    private boolean isSavePhotoSuccful(Bitmap bitmap2) {
        boolean isSuccess = false;
        try {
            // The name is a millisecond timestamp with ':' replaced by '_' so that it can be used
            // in a file name.
            String photoName = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
            File file = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
            if (!file.exists()) {
                UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath2AndroidO());
            }
            // Scales to BITMAP_WIDTH×BITMAP_HEIGHT, or the swapped pair when rotated 90°. After
            // CONNECTED these are 1920×1080, so a rotated photo is 1080×1920.
            if (rotating == 0) {
                bitmap2 = ImgUtil.zoomBitmapNoRecyled(bitmap2, Constant.BITMAP_WIDTH, Constant.BITMAP_HEIGHT);
            } else {
                bitmap2 = ImgUtil.zoomBitmapNoRecyled(bitmap2, Constant.BITMAP_HEIGHT, Constant.BITMAP_WIDTH);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isSuccess = takePhoto2HightVersion(photoName, bitmap2);
            } else {
                isSuccess = takePhoto2LowerVersion(photoName, bitmap2);
            }
            LogWD.writeMsg(CheapCamera.this, 16, "take photo save: " + isSuccess);
            return isSuccess;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isSuccess;
    }

    private boolean takePhoto2LowerVersion(String photoName, Bitmap bitmap) {
        boolean isSuccess;
        // Below Android Q, the file is written straight into the shared camera folder; only a
        // successful write updates FILE_SAVE_PATH and registers the file in the media database.
        String saveFilePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_" + photoName + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(CheapCamera.this, 16, "take photo savePath: " + saveFilePath);
        LogWD.writeMsg(CheapCamera.this, 16, "take photo creat savePath: " + UtilTools.createFileInfSdcard(saveFilePath));
        isSuccess = FileUtil.bytesToImageBitmap(bitmap, saveFilePath);
        if (isSuccess) {
            FILE_SAVE_PATH = saveFilePath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, saveFilePath);
        }
        return isSuccess;
    }

    private boolean takePhoto2HightVersion(String photoName, Bitmap bitmap) {
        boolean isSuccess;
        isSuccess = FileUtil.saveBitmap(mContext, bitmap, "Photo_" + photoName);
        if (isSuccess) {
            // saveBitmap returns only a flag, so the reported path is rebuilt from the same folder
            // and name that the older path would use.
            FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_" + photoName + Constant.SAVE_PHOTO_SUFFIX;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        return isSuccess;
    }

    @Override
    public void setData(int deviceType, WifiCameraPic wifiCameraPic) {

    }

    @Override
    public void setData(int deviceType, OtgCameraPic otgCameraPic) {

    }

    @Override
    public void startVideoRecoder() {
        String videoName = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        // On Q and later, the video is first written to the app's private Movies folder, replacing
        // any file with the same name. onRecoderAddFrameFinish later copies it out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String saveAbsolutePath = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
            File saveDir = new File(saveAbsolutePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            /**录制视频的文件名**/
            String temfileName = "Video_" + videoName + Constant.SAVE_VIDEO_SUFFIX;
            File temFile = new File(saveAbsolutePath, temfileName);
            if (temFile.exists()) {
                temFile.delete();
            }
            try {
                temFile.createNewFile();//创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
            mVideoSavePath = temFile.getAbsolutePath();
        } else {
            String saveFilePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Video_" + videoName + Constant.SAVE_VIDEO_SUFFIX;
            LogWD.writeMsg(CheapCamera.this, 16, "take photo savePath: " + saveFilePath);
            mVideoSavePath = saveFilePath;
            // Below Q, the final path is already known, so FILE_SAVE_PATH is set before recording
            // begins.
            FILE_SAVE_PATH = saveFilePath;
        }
        // Requires at least one shown frame, since mBitmap is read here. The output size is fixed
        // to that frame's size for the whole recording.
        int dstWidth = mBitmap.getWidth();
        int dstHeight = mBitmap.getHeight();
        // Sets changeWidth/changeHeight to 1080×1920 when rotated 90°, and 1920×1080 otherwise.
        getResolution();
        ValsadexRecoderInstanse.getInstance().startRecoder(dstWidth, dstHeight, changeWidth, changeHeight, 16, false,
                false, false, mVideoSavePath, this);
        IS_RECODEER = true;
        // 录一帧间隔62毫秒
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Starts at once and ticks every 62 ms, roughly 16 frames a second. Each tick takes the
        // newest mBitmap and rescales it when its size no longer matches the start frame, for
        // example after a rotation toggle.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Bitmap bitmap = mBitmap;
                if (bitmap.getWidth() != dstWidth || bitmap.getHeight() != dstHeight) {
                    bitmap = ImgUtil.zoomBitmapNoRecyled(bitmap, dstWidth, dstHeight);
                }
                videoRecorder(bitmap);
            }
        }, 0, 62);
        LogWD.writeMsg(CheapCamera.this, 16, "startAviVideoRecord: ");
    }

    private void videoRecorder(Bitmap bitmap) {
        LogWD.writeMsg(CheapCamera.this, 16, "videoRecorder: " + IS_RECODEER);
        // Frames reach the recorder only while the flag is set. Ticks that run after a stop or
        // finish are dropped here.
        if (IS_RECODEER) {
            ValsadexRecoderInstanse.getInstance().addRecoderFrame(bitmap);
        }
    }

    @Override
    public void onRecoderAddFrameFinish(boolean isSuccess) {
        LogWD.writeMsg(CheapCamera.this, 16, "jpeg2videoEnd errCode: " + isSuccess);
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        IS_RECODEER = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, the private file is copied into the shared pictures location and
            // then deleted. The reported path is the shared folder plus the same file name.
            File cmerecorderfile = new File(mVideoSavePath);
            FileUtil.copyPrivateToPictures(mContext, cmerecorderfile.getAbsolutePath(), cmerecorderfile.getName());
            cmerecorderfile.delete();
            FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + cmerecorderfile.getName();
        } else {
            FILE_SAVE_PATH = mVideoSavePath;
            OperateLocalMedia.getInstance().updateMediaSqlite(mContext, FILE_SAVE_PATH);
        }
        // Type 2 marks a video result, where takePhoto reports type 1.
        mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isSuccess, FILE_SAVE_PATH, 2);
    }

    @Override
    public void stopVideoRecoder() {
        // The timer is cancelled and the flag cleared before stopRecoder. A tick already past the
        // flag may still hand in a frame; the recorder drops one that comes after the stop.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        IS_RECODEER = false;
        ValsadexRecoderInstanse.getInstance().stopRecoder();
    }

    @Override
    public void releaseCamera() {

    }

    @Override
    public void sendBatteryAndChargingStatus(int programme, float battery, int charging) {
    }

    @Override
    public void sendWifiCameraStatusInfo(int deviceType, WifiCameraStatusInfo wifiCameraStatusInfo) {
        mCameraEventObserver.sendAllEventResponse2DeviceInfoObserver(wifiCameraStatusInfo);
    }

    @Override
    public void gyroscopeChangeAngle(float currentX, float currentY) {

    }

    @Override
    public void setStatus(int deviceType, int nLinkStatus) {
        // Each handled code from 1 to 4 is saved in SDKCallbackOnlineStatus and mapped to a
        // connection state. Code 5 is only logged and leaves the saved status unchanged.
        switch (nLinkStatus) {
            case 1:
                LogWD.writeMsg(CheapCamera.this, 8, "底层回调状态   发现设备");
                SDKCallbackOnlineStatus = 1;
                cameraOnlineOrOffline(CameraConstant.DEVICE_CONNECT);
                break;
            case 2:
                LogWD.writeMsg(CheapCamera.this, 8, "底层回调状态   设备上线成功");
                SDKCallbackOnlineStatus = 2;
                cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE);
                break;
            case 3:
                LogWD.writeMsg(CheapCamera.this, 8, "底层回调状态   设备上线失败");
                SDKCallbackOnlineStatus = 3;
                cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE_ERROR);
                break;
            case 4:
                LogWD.writeMsg(CheapCamera.this, 8, "底层回调状态   设备掉线");
                SDKCallbackOnlineStatus = 4;
                cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
                break;
            case 5:
                LogWD.writeMsg(CheapCamera.this, 8, "底层回调状态   底层不能创建Socket的错误");
                break;

            default:
                break;
        }
    }

    /**
     * Stream index given to play_video: 0 or 1, toggled by resolutionSet and reset to 0 on
     * offline.
     */
    private int currentIndex = 0;

    @Override
    public void on_status_changed(IPCam cam) {
        LogWD.writeMsg(CheapCamera.this, 2, "on_status_changed: " + cam.status());
        if (cam.status() == IPCam.CONN_STATUS.CONNECTED) {
            // These global sizes drive photo scaling in isSavePhotoSuccful.
            Constant.BITMAP_WIDTH = 1920;
            Constant.BITMAP_HEIGHT = 1080;
            wifiCameraStatusInfo.SetisSensorOk(1);
            if (m_ipcam.voudp())
                m_ipcam.play_video_over_udp(currentIndex);
            else
                m_ipcam.play_video(currentIndex);

            // Reports online only if the last saved code was not already 2, so repeated CONNECTED
            // callbacks notify once.
            if (SDKCallbackOnlineStatus != 2) {
                SDKCallbackOnlineStatus = 2;
                cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE);
            }
            // Arms the no-picture check. Each frame pushes it 5 s later; if no frame arrives in
            // time, the sensor is flagged as not OK.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(CHEKC_NO_CAMERA), 5000);
        } else if (cam.status() == IPCam.CONN_STATUS.WAIT_CONNECTING || cam.status() == IPCam.CONN_STATUS.IDLE) {
            // Cancels a pending no-picture check so that it cannot flag the new status object
            // created here.
            mHandler.removeMessages(CHEKC_NO_CAMERA);
            wifiCameraStatusInfo = null;
            wifiCameraStatusInfo = new WifiCameraStatusInfo();
            if (SDKCallbackOnlineStatus != 4) {
                SDKCallbackOnlineStatus = 4;
                cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
            }
        }
    }

    @Override
    public void on_monitored_status_changed(IPCam cam, String name, int status) {
        // The two buttons map to photo and record key events. Charging and power send a status
        // update only when the stored value changes.
        if ("button1".equals(name)) {
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_TAKEPHOTO);
        } else if ("button2".equals(name)) {
            acceptKeyPressStatus(CameraConstant.KEY_TYPE_RECODE_BEGIN);
        } else if ("led".equals(name)) {
            led_brightness = status;
            LogWD.writeMsg(CheapCamera.this, 16, " led: " + led_brightness);
        } else if ("charging".equals(name)) {
            if (wifiCameraStatusInfo.GetisCharge() != status) {
                wifiCameraStatusInfo.SetisCharge(status);
                sendWifiCameraStatusInfo(3, wifiCameraStatusInfo);
            }

        } else if ("power".equals(name)) {
            // The battery is reported in steps of 20 rather than raw values, so small voltage
            // swings within one band send nothing.
            int batteryByVol = getPower(status);
            if (wifiCameraStatusInfo.Getbattery() != batteryByVol) {
                wifiCameraStatusInfo.Setbattery(batteryByVol);
                sendWifiCameraStatusInfo(3, wifiCameraStatusInfo);
            }

        }


    }

    @Override
    public void on_camera_power_down_value_changed(IPCam cam) {
    }

    @Override
    public void on_camera_swift_low_voltage_status_changed(IPCam cam) {
    }

    /**
     * Maps a voltage reading to a percentage band using lower bounds, checked from the top down.
     * Example: 3720 fails the 3850 check but passes 3700, so the result is 80; 3300 falls below
     * 3301 and 3100 is still met, so 20.
     */
    private int getPower(int vol) {
        if (vol >= 3850) { // 100%
            return 100;
        } else if (vol >= 3700) { // 80%
            return 80;
        } else if (vol >= 3550) { // 60%
            return 60;
        } else if (vol >= 3301) { // 40%
            return 40;
        } else if (vol >= 3100) { // 20%
            return 20;
        } else { // 0%
            return 0;
        }
    }

    @Override
    public void on_camera_video_data(IPCam cam, VIDEO_FRAME frame) {
        LogWD.writeMsg(CheapCamera.this, 16, "cheapcamera on_camera_video_data  出图");
        mFirmwareVersion = cam.current_fw_version();
        Bitmap b = ImgUtil.byteToBitmap(frame.data);
        // Frames that fail to decode or decode to zero width or height are skipped. They also
        // leave the no-picture timer running.
        if (b == null || b.getHeight() == 0 || b.getWidth() == 0) {
            return;
        }
        b = ImgUtil.cuttingZoom(b, FunctionSwitch.zoomRratios);
        // The first good frame after the sensor was flagged clears the flag and pushes the status
        // once.
        if (wifiCameraStatusInfo.GetisSensorOk() == 0) {
            wifiCameraStatusInfo.SetisSensorOk(1);
            sendWifiCameraStatusInfo(3, wifiCameraStatusInfo);
        }
        mHandler.removeMessages(CHEKC_NO_CAMERA);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CHEKC_NO_CAMERA), 5000);
        // The size is recorded after the zoom crop but before rotation.
        currentW = b.getWidth();
        currentH = b.getHeight();
        Bitmap bitmap = b;
        // Rotation happens before the grayscale effect. The stored frame is therefore already
        // upright, which is why photos swap their target size when rotated.
        if (rotating > 0) {
            bitmap = ImgUtil.rotateBitmapn(bitmap, rotating);
        }
        if (isBlackWhiteModel()) {
            bitmap = ImgUtil.handleImageEffect(bitmap, false, 0, true, 0, false, 0);
        }
        showBitmap(bitmap);
    }

    @Override
    public void sendLongTimePrompt(boolean isOpen) {

    }

    public interface ReadOrWriteLicense {

        void readLicense(boolean isSucc, byte[] licBytes);

        void writeLicense(boolean isSucc);

    }

    /**
     * The license bytes go into the query string as lowercase hex. rwLicense must be non-null,
     * because both a non-200 reply and a transport failure call writeLicense(false) on it.
     */
    public void writeLicense(final ReadOrWriteLicense rwLicense, byte[] licBytes) {
        String postData = "http://" + Constant.CAMERA_HOST + ":" + Constant.CAMERA_HTTP_PORT + "/set_license.cgi?user=admin&pwd=&license=" + byteArrToHex(licBytes);
        NoHttp.newRequestQueue().add(1, NoHttp.createStringRequest(postData, RequestMethod.GET), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.responseCode() != 200) {
                    rwLicense.writeLicense(false);
                    return;
                }
                rwLicense.writeLicense(true);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                LogWD.writeMsg(this, 2, "writeLicense onFailed");
                rwLicense.writeLicense(false);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    public int ismOnlineStatus() {
        return mOnlineStatus;
    }

    public void setmOnlineStatus(int mOnlineStatus) {
        this.mOnlineStatus = mOnlineStatus;
    }

    public Bitmap getmBitmap() {
        // A missing picture while the camera is powered is shown as black by returning null rather
        // than the last frame.
        if (wifiCameraStatusInfo != null && wifiCameraStatusInfo.isSensorOk == 0) { //有电 没画面 显示黑屏
            return null;
        } else {
            return mBitmap;
        }
    }

    public int getSDKCallbackOnlineStatus() {
        return SDKCallbackOnlineStatus;
    }

    public void setSDKCallbackOnlineStatus(int SDKCallbackOnlineStatus) {
        this.SDKCallbackOnlineStatus = SDKCallbackOnlineStatus;
    }

    private static final char[] HexCharArr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Produces two lowercase hex digits per byte. Example: byte 0xFF is int -1; -1 >>> 4 masked
     * with 0xf gives 15 and -1 & 0xf gives 15, so the result is "ff"; 0x0A gives "0a". An empty
     * array gives "".
     */
    public String byteArrToHex(byte[] buffer) {
        char[] hexBuffer = new char[buffer.length * 2];
        int index = 0;
        for (byte b : buffer) {
            int value = b;
            hexBuffer[index++] = HexCharArr[(value >>> 4) & 0xf];
            hexBuffer[index++] = HexCharArr[(value) & 0xf];
        }
        return new String(hexBuffer);
    }

    private boolean blackWhiteModel = false;

    public boolean isBlackWhiteModel() {
        return blackWhiteModel;
    }

    public void setBlackWhiteModel(boolean blackWhiteModel) {
        this.blackWhiteModel = blackWhiteModel;
    }

    private int rotating = 0;

    /**
     * Toggles between 0 and 90. Any other value would stay put, and only clearRotating forces 0.
     */
    public void setRotating() {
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

    public WifiCameraStatusInfo getWifiCameraStatusInfo() {
        return wifiCameraStatusInfo;
    }

    private void getResolution() {
        // Matches the rotation used for frames, so the recorder's second size is portrait when
        // rotated.
        if (rotating == 90) {
            changeWidth = 1080;
            changeHeight = 1920;
        } else {
            changeWidth = 1920;
            changeHeight = 1080;
        }
    }

}
