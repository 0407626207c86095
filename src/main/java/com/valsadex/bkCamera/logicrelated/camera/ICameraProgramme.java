package com.valsadex.bkCamera.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.valsadex.bkCamera.logicrelated.camera.bean.ResolutionInfo;
import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraData;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraStatusInfo;

/**
 * One camera programme (CameraConstant: 3 cheap Wi-Fi, 4 AOA, 5 Wi-Fi, 6 OTG). CameraManager drives
 * it, the device SDKs push status and frames into it, and it reports to CameraEventObserver.
 */
public interface ICameraProgramme {

    //生命周期
    void initProgrammeSdk(Context context);

    void disconnectDev();

    void resetConnect2DevChange();

    void releaseCamera();

    /**
     * @param status 33 online, 32 connecting, 31 offline, 2/3 error
     */
    void cameraOnlineOrOffline(int status);

    void licenseCheck();

    //画面与SDK输入
    void showBitmap(Bitmap bitmap);

    void setStatus(int deviceType, int status);

    void setData(int deviceType, AOADeviceCameraData data);

    void setData(int deviceType, WifiCameraPic pic);

    void setData(int deviceType, OtgCameraPic pic);

    void setCameraInfo(int deviceType, WifiCameraStatusInfo info);

    void sendWifiCameraStatusInfo(int deviceType, WifiCameraStatusInfo info);

    //分辨率与固件
    void resolutionSet(ResolutionInfo resolutionInfo);

    void resolutionSet(AOADeviceCameraConfig config);

    void acceptResolutionList();

    void acceptCurrentResolution();

    void acceptFwInfo();

    //设备事件
    void acceptKeyPressStatus(int keyType);

    void acceptThreshold(int threshold);

    void sendLowerBattery(int lowerBattery);

    void sendBatteryAndChargingStatus(int programme, float battery, int charging);

    void sendLongTimePrompt(boolean isPrompt);

    void gyroscopeChangeAngle(float angle, float changeAngle);

    void setGyroscopeSwitch(boolean isOpen);

    //画面方向与黑白
    boolean isBlackWhiteModel();

    void setBlackWhiteModel(boolean blackWhiteModel);

    /**
     * Programmes 4 and 6 step through 90/180/270/360, programmes 3 and 5 toggle 0 and 90.
     */
    void setRotating();

    int getRotating();

    //拍照录像
    void takePhoto(Bitmap bitmap);

    void startVideoRecoder();

    void stopVideoRecoder();
}
