package com.valsadex.bkCamera.logicrelated.camera;

import android.content.Context;

import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.CallBack.OtgCallBack;
import com.rensabex.WifiCameraApi;
import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.logicrelated.camera.cheap.CheapCamera;
import com.valsadex.bkCamera.logicrelated.camera.i4seasonmfi.ValsadexMfiCamera;
import com.valsadex.bkCamera.logicrelated.camera.valsadex_aoa.UstorageDeviceInstance;
import com.valsadex.bkCamera.logicrelated.camera.valsadex_aoa.ValsadexUsbCamera;
import com.valsadex.bkCamera.logicrelated.camera.valsadex_new.ValsadexCameraNew;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the four camera programmes and the one CameraEventObserver they report to. The Wi-Fi
 * programmes (5 and 3) start when the manager is first created; the USB ones start through
 * initUsbCamera. Requests that may block on the device run on one worker thread, in order.
 */
public class CameraManager {

    /**
     * Programme of the camera that went online last (CameraConstant); 0 before any.
     */
    public static int mProgrammeType = CameraConstant.NONE_PROGRAMME;

    private static CameraManager instance;

    private final CameraEventObserver mObserver;
    private final CheapCamera mCheapCamera;
    private final ValsadexUsbCamera mUsbCamera;
    private final ValsadexCameraNew mNewCamera;
    private final ValsadexMfiCamera mMfiCamera;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    /**
     * Last reported code: 33/32/31, or 2/3/4 for a connect error.
     */
    private volatile int mOnlineStatus = CameraConstant.DEVICE_OFFLINE;
    /**
     * Programme whose report set mOnlineStatus.
     */
    private int mStatusProgramme = CameraConstant.NONE_PROGRAMME;
    private volatile boolean mLicenseCheckError = false;
    /**
     * Application context the OTG programme's receivers are registered with.
     */
    private Context mMfiContext;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
            instance.startWifiProgrammes(WDApplication.getInstance());
        }
        return instance;
    }

    private CameraManager() {
        mObserver = new CameraEventObserver(this::acceptOnlineStatus);
        mObserver.addListener(CameraEventObserver.EVENT_LICENSE_CHECK,
                (CameraEventObserver.OnLicenseCheckListener) (isSuccess, programme) -> mLicenseCheckError = !isSuccess);
        mCheapCamera = new CheapCamera(mObserver);
        mUsbCamera = new ValsadexUsbCamera(mObserver);
        mNewCamera = new ValsadexCameraNew(mObserver);
        mMfiCamera = new ValsadexMfiCamera(mObserver);
    }

    private void startWifiProgrammes(Context context) {
        WifiCameraApi.getInstance().setCameraProgramme(mNewCamera);
        mNewCamera.initProgrammeSdk(context);
        mCheapCamera.initProgrammeSdk(context);
    }

    /**
     * Sees every status before the listeners. While one programme is online, the others' reports
     * are dropped (both Wi-Fi programmes keep trying to connect), and an offline report counts
     * only from the programme whose status stands, so an idle Wi-Fi programme can't cover a USB
     * camera's error. After 33 the licence and the firmware info are read off the calling thread.
     */
    private synchronized boolean acceptOnlineStatus(int status, int programme) {
        if (programme != mStatusProgramme && status != CameraConstant.DEVICE_ONLINE
                && (mOnlineStatus == CameraConstant.DEVICE_ONLINE || status == CameraConstant.DEVICE_OFFLINE)) {
            return false;
        }
        mOnlineStatus = status;
        mStatusProgramme = programme;
        if (status == CameraConstant.DEVICE_ONLINE) {
            mProgrammeType = programme;
            // Capture stays behind the gate until this camera's licence check has passed.
            mLicenseCheckError = true;
            final ICameraProgramme online = getCurrentProgramme();
            if (online != null) {
                mWorker.execute(() -> {
                    online.licenseCheck();
                    online.acceptFwInfo();
                });
            }
        }
        return true;
    }

    /**
     * AOA accessory → programme 4, else an OTG camera → programme 6, else code 4 (no camera) to
     * the listeners. A camera already online is announced again instead.
     */
    public synchronized void initUsbCamera(Context context) {
        Context appContext = context.getApplicationContext();
        if (mOnlineStatus == CameraConstant.DEVICE_ONLINE) {
            mObserver.notifyOnlineStatus(CameraConstant.DEVICE_ONLINE);
            return;
        }
        if (UstorageDeviceInstance.getInstance().isHasAoaDevice(appContext)) {
            mUsbCamera.initProgrammeSdk(appContext);
            return;
        }
        if (mMfiContext != appContext) {
            mMfiContext = appContext;
            OtgCallBack.getInstance().setCameraProgramme(mMfiCamera);
            mMfiCamera.initProgrammeSdk(appContext);
        }
        if (!mMfiCamera.isHasOtgDevice(appContext)) {
            mObserver.cameraOnlineOrOffline(CameraConstant.DEVICE_NOT_CONNECT, CameraConstant.NONE_PROGRAMME);
        }
    }

    public int getDeviceOnlineStatus() {
        return mOnlineStatus;
    }

    /**
     * True from going online until the programme's licence check passes, and when it failed.
     */
    public boolean isLicenseCheckError() {
        return mLicenseCheckError;
    }

    /**
     * The online programme, or null before any camera went online.
     */
    public ICameraProgramme getCurrentProgramme() {
        switch (mProgrammeType) {
            case CameraConstant.CHEAP_PROGRAMME:
                return mCheapCamera;
            case CameraConstant.VALSADEX_USB:
                return mUsbCamera;
            case CameraConstant.VALSADEX_PROGRAMME_NEW:
                return mNewCamera;
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                return mMfiCamera;
            default:
                return null;
        }
    }

    public void setOnOfflineListener(CameraEventObserver.OfflineListener listener) {
        mObserver.addListener(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE, listener);
    }

    public void addEventObserverListener(int eventCode, Object listener) {
        mObserver.addListener(eventCode, listener);
    }

    public void removeEventObserverListenser(int eventCode, Object listener) {
        mObserver.removeListener(eventCode, listener);
    }

    //分辨率：监听注册在 EVENT_RESOLUTION 下，设备请求在工作线程执行

    public void acceptResolutionList(CameraEventObserver.OnResolutionListListener listener) {
        mObserver.addListener(CameraConstant.EVENT_RESOLUTION, listener);
        final ICameraProgramme programme = getCurrentProgramme();
        if (programme != null) {
            mWorker.execute(programme::acceptResolutionList);
        }
    }

    public void acceptCurrentResolution(CameraEventObserver.OnResolutionListListener listener) {
        mObserver.addListener(CameraConstant.EVENT_RESOLUTION, listener);
        final ICameraProgramme programme = getCurrentProgramme();
        if (programme != null) {
            mWorker.execute(programme::acceptCurrentResolution);
        }
    }

    public void resolutionSet(CameraEventObserver.OnResolutionListListener listener, final AOADeviceCameraConfig config) {
        mObserver.addListener(CameraConstant.EVENT_RESOLUTION, listener);
        final ICameraProgramme programme = getCurrentProgramme();
        if (programme != null) {
            mWorker.execute(() -> programme.resolutionSet(config));
        }
    }

    /**
     * Product name of the programme-5 camera; null before its firmware info is read.
     */
    public String getDeviceModel() {
        return mNewCamera.getWifiCameraFirmInfo() == null ? null : mNewCamera.getWifiCameraFirmInfo().getproduct();
    }

    public boolean isUe130() {
        return mMfiCamera.isUE130();
    }

    public String getMfiDeviceName() {
        return mMfiCamera.getDeviceModelName();
    }

    /**
     * Switches the OTG camera's lens; -99 when it can't.
     */
    public int changeLens() {
        return mMfiCamera.changeLens();
    }

    public boolean isBlackWhiteModel() {
        ICameraProgramme programme = getCurrentProgramme();
        return programme != null && programme.isBlackWhiteModel();
    }

    public void changeBlackWhiteModel(boolean blackWhite) {
        ICameraProgramme programme = getCurrentProgramme();
        if (programme != null) {
            programme.setBlackWhiteModel(blackWhite);
        }
    }

    public void setRotating() {
        ICameraProgramme programme = getCurrentProgramme();
        if (programme != null) {
            programme.setRotating();
        }
    }

    public int getRotating() {
        ICameraProgramme programme = getCurrentProgramme();
        return programme == null ? 0 : programme.getRotating();
    }

    /**
     * Light level of the online camera (programme 4: 0 to 3; programme 5: -1 when the query fails).
     */
    public int getLight() {
        switch (mProgrammeType) {
            case CameraConstant.CHEAP_PROGRAMME:
                return mCheapCamera.lightGet();
            case CameraConstant.VALSADEX_USB:
                return mUsbCamera.getCurrentLightIndex();
            case CameraConstant.VALSADEX_PROGRAMME_NEW:
                return mNewCamera.lightGet();
            default:
                return 0;
        }
    }
}
