/*
 * Keeps one listener list per event code in a concurrent map, created on first use by add, remove
 * or a send. Each send method looks up the list for its code, views it as the matching listener
 * type and calls every entry in list order on the calling thread. Online status first passes
 * through the filter given at construction, which may drop it. notifyOnlineStatus skips that
 * filter and maps the status code to one of five callbacks.
 */
package com.valsadex.bkCamera.logicrelated.camera;

import android.graphics.Bitmap;

import com.valsadex.bkCamera.logicrelated.camera.bean.CameraFirmInfo;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraResolution;
import com.rensabex.WifiCameraInfo.WifiCameraStatusInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the programmes' events on to the listeners registered under each event code
 * (CameraConstant.EVENT_*). Events arrive on frame, SDK and worker threads and are passed on on
 * that thread; listeners that touch views move to the UI thread themselves. Adding a listener
 * twice under one code keeps one entry.
 */
public class CameraEventObserver {

    /**
     * Code the licence results are kept under; no EVENT_* constant names them.
     */
    public static final int EVENT_LICENSE_CHECK = CameraConstant.LICENSE_CHECK_ERROR;

    /**
     * Registered under EVENT_ONLINE_OFFLINE_CHANGE; for each status exactly one of the last four
     * methods is called, and onUpdataDeviceListener is never called from here.
     */
    public interface OfflineListener {
        void onUpdataDeviceListener();

        void onConnectErrorListener(int code);

        void onConnectingListener();

        void onOnlineListener();

        void onOfflineListener();
    }

    /**
     * Registered under EVENT_RESOLUTION; the list, current-setting and set-result events all reach
     * every listener in that one list.
     */
    public interface OnResolutionListListener {
        void onAcceptResolutionList(List<AOADeviceCameraResolution> list);

        void onAcceptCurrentResolution(AOADeviceCameraConfig config);

        void resolutionSet(boolean isSuccessful);
    }

    /** EVENT_BITMAP: every processed frame. */
    public interface OnAcceptBitmapListener {
        void onAcceptBitmap(Bitmap bitmap);
    }

    /** EVENT_KEY_PHOTO_RECORDER: keys 20 to 25 (CameraConstant.KEY_TYPE_*); extra is the light level of key 25. */
    public interface OnKeyPressListener {
        void onKeyPress(int keyType, int programme, int extra);
    }

    /** EVENT_TAKE_PHOTO_RECORDERO: fileType 1 photo, 2 video. */
    public interface OnTakeResultListener {
        void onTakeResult(boolean isSuccess, String path, int fileType);
    }

    /** EVENT_FW_INFO */
    public interface OnFirmwareInfoListener {
        void onFirmwareInfo(boolean isSuccess, CameraFirmInfo info, int programme);
    }

    /** EVENT_LICENSE_CHECK */
    public interface OnLicenseCheckListener {
        void onLicenseCheck(boolean isSuccess, int programme);
    }

    /** EVENT_BATTERY_CHARGING: level and charging (programme 4), or a low-battery flag (programme 5). */
    public interface OnBatteryListener {
        void onBatteryAndCharging(int programme, float battery, int charging);

        void onLowerBattery(int lowerBattery);
    }

    /** EVENT_CHANGE_CAMERA_LENS */
    public interface OnChangeLensListener {
        void onChangeLens(int programme);
    }

    /**
     * Sees every online status before the listeners; returning false drops the report.
     */
    interface OnlineStatusFilter {
        boolean accept(int status, int programme);
    }

    /**
     * Maps event code to its listeners. CopyOnWriteArrayList lets a send loop walk a snapshot
     * while other threads add or remove listeners, so a listener that removes itself during a
     * callback causes no ConcurrentModificationException.
     */
    private final Map<Integer, CopyOnWriteArrayList<Object>> mListeners = new ConcurrentHashMap<>();
    /**
     * May be null, and then every status report is passed on.
     */
    private final OnlineStatusFilter mFilter;

    CameraEventObserver(OnlineStatusFilter filter) {
        mFilter = filter;
    }

    public void addListener(int eventCode, Object listener) {
        // A null listener is ignored, so the send loops never meet a null entry.
        if (listener != null) {
            list(eventCode).addIfAbsent(listener);
        }
    }

    public void removeListener(int eventCode, Object listener) {
        // Removing an absent listener changes nothing, but the lookup still creates an empty list
        // for a code never used before.
        list(eventCode).remove(listener);
    }

    private CopyOnWriteArrayList<Object> list(int eventCode) {
        // computeIfAbsent creates the list atomically, so two threads adding under a new code
        // share one list instead of one overwriting the other.
        return mListeners.computeIfAbsent(eventCode, code -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> listeners(int eventCode) {
        // An unchecked cast only: the list holds Object. A listener registered under a code with
        // the wrong interface fails with ClassCastException only when a send loop assigns it to
        // the typed loop variable.
        return (List<T>) (List<?>) list(eventCode);
    }

    public List<OnAcceptBitmapListener> getOnAcceptBitmapListenerList() {
        return listeners(CameraConstant.EVENT_BITMAP);
    }

    /**
     * 33 online, 32 connecting, 31 offline; any other code (2, 3, 4) is a connect error.
     */
    public void cameraOnlineOrOffline(int status, int programme) {
        // A false return from the filter drops the report for all listeners, not just some of
        // them.
        if (mFilter != null && !mFilter.accept(status, programme)) {
            return;
        }
        notifyOnlineStatus(status);
    }

    /**
     * Skips the filter, so this reaches listeners even for a status the filter would reject.
     * CameraManager uses it to announce an already online camera again. For example, status 4
     * matches none of 33, 32 or 31 and calls onConnectErrorListener(4).
     */
    void notifyOnlineStatus(int status) {
        for (OfflineListener l : this.<OfflineListener>listeners(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE)) {
            if (status == CameraConstant.DEVICE_ONLINE) {
                l.onOnlineListener();
            } else if (status == CameraConstant.DEVICE_CONNECT) {
                l.onConnectingListener();
            } else if (status == CameraConstant.DEVICE_OFFLINE) {
                l.onOfflineListener();
            } else {
                l.onConnectErrorListener(status);
            }
        }
    }

    /**
     * programme is not passed on: every listener receives the same Bitmap instance.
     */
    public void sendAllEventResponse2ShowBitmapObserver(Bitmap bitmap, int programme) {
        for (OnAcceptBitmapListener l : getOnAcceptBitmapListenerList()) {
            l.onAcceptBitmap(bitmap);
        }
    }

    public void sendAllEventResponse2ResolutionObserver(List<AOADeviceCameraResolution> list, int programme) {
        for (OnResolutionListListener l : this.<OnResolutionListListener>listeners(CameraConstant.EVENT_RESOLUTION)) {
            l.onAcceptResolutionList(list);
        }
    }

    public void sendAllEventResponse2CurrentResolutionObserver(AOADeviceCameraConfig config, int programme) {
        for (OnResolutionListListener l : this.<OnResolutionListListener>listeners(CameraConstant.EVENT_RESOLUTION)) {
            l.onAcceptCurrentResolution(config);
        }
    }

    /**
     * Sends no config or programme, only whether the set succeeded.
     */
    public void sendAllEventResponse2SetResolutionObserver(boolean isSuccessful) {
        for (OnResolutionListListener l : this.<OnResolutionListListener>listeners(CameraConstant.EVENT_RESOLUTION)) {
            l.resolutionSet(isSuccessful);
        }
    }

    public void sendAllEventKeyPressStatus2ResolutionObserver(int keyType, int programme) {
        // Key events sent without an extra value pass 0.
        sendAllEventKeyPressStatus2ResolutionObserver(keyType, programme, 0);
    }

    public void sendAllEventKeyPressStatus2ResolutionObserver(int keyType, int programme, int extra) {
        for (OnKeyPressListener l : this.<OnKeyPressListener>listeners(CameraConstant.EVENT_KEY_PHOTO_RECORDER)) {
            l.onKeyPress(keyType, programme, extra);
        }
    }

    public void sendAllTakePhotoRecoder2FWObserver(boolean isSuccess, String path, int fileType) {
        for (OnTakeResultListener l : this.<OnTakeResultListener>listeners(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO)) {
            l.onTakeResult(isSuccess, path, fileType);
        }
    }

    public void sendAllEventResponse2FWObserver(boolean isSuccess, CameraFirmInfo info, int programme) {
        for (OnFirmwareInfoListener l : this.<OnFirmwareInfoListener>listeners(CameraConstant.EVENT_FW_INFO)) {
            l.onFirmwareInfo(isSuccess, info, programme);
        }
    }

    public void sendAllEventResponse2LicenseCheckObserver(boolean isSuccess, int programme) {
        // CameraManager registers its own licence listener under this code, so that listener is
        // called here together with any screen listeners.
        for (OnLicenseCheckListener l : this.<OnLicenseCheckListener>listeners(EVENT_LICENSE_CHECK)) {
            l.onLicenseCheck(isSuccess, programme);
        }
    }

    /** No screen listens for thresholds, long-time prompts, device status or the gyroscope. */
    public void sendAllEventResponse2ThresoldObserver(int threshold, int programme) {
    }

    public void sendAllEventResponse2BatteryAndChargingObserver(int programme, float battery, int charging) {
        for (OnBatteryListener l : this.<OnBatteryListener>listeners(CameraConstant.EVENT_BATTERY_CHARGING)) {
            l.onBatteryAndCharging(programme, battery, charging);
        }
    }

    /**
     * Uses the same list as the level and charging event, so every OnBatteryListener receives both
     * kinds of call.
     */
    public void sendAllEventResponse2LowerBatteryObserver(int lowerBattery) {
        for (OnBatteryListener l : this.<OnBatteryListener>listeners(CameraConstant.EVENT_BATTERY_CHARGING)) {
            l.onLowerBattery(lowerBattery);
        }
    }

    public void sendAllEventResponse2LongTimeObserver(boolean isPrompt) {
    }

    public void sendAllEventResponse2DeviceInfoObserver(WifiCameraStatusInfo info) {
    }

    public void sendAllEventResponse2GyroscopeObserver(float angle, float changeAngle, int programme) {
    }

    public void sendChangeCameraLensObserver(int programme) {
        // programme is the only value passed on; listeners look up any further lens state
        // themselves.
        for (OnChangeLensListener l : this.<OnChangeLensListener>listeners(CameraConstant.EVENT_CHANGE_CAMERA_LENS)) {
            l.onChangeLens(programme);
        }
    }
}
