package com.rensabex.WifiCameraInfo;

/**
 * State of the Wi-Fi camera: sensor, picture, charging and battery level.
 */
public class WifiCameraStatusInfo {
    /** 1 when the sensor works. */
    public int isSensorOk;
    /** 1 when the camera has no picture. */
    public int camerastatus;
    /** 1 while charging. */
    public int isCharge;
    /** Battery level in percent. */
    public int battery;

    public void SetisSensorOk(int sensorOk) {
        isSensorOk = sensorOk;
    }

    public int GetisSensorOk() {
        return isSensorOk;
    }

    public void SetisCharge(int charge) {
        isCharge = charge;
    }

    public int GetisCharge() {
        return isCharge;
    }

    public void Setbattery(int level) {
        battery = level;
    }

    public int Getbattery() {
        return battery;
    }
}
