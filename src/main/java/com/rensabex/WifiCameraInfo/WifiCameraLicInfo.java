package com.rensabex.WifiCameraInfo;

import java.util.Arrays;

/**
 * Licence block and serial number stored in the Wi-Fi camera.
 */
public class WifiCameraLicInfo {
    public byte[] license = new byte[0];
    public String sn = "";

    public byte[] getLicense() {
        return license;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "WifiCameraLicInfo{sn=" + sn + ", license=" + Arrays.toString(license) + '}';
    }
}
