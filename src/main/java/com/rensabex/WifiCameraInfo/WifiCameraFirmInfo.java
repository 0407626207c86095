package com.rensabex.WifiCameraInfo;

/**
 * Firmware facts of the Wi-Fi camera and the capabilities it has (CAMCAP_ bits).
 */
public class WifiCameraFirmInfo {
    public static final int CAMCAP_ResolutionSwitching = 0x01;

    public String product = "";
    public String version = "";
    public String ssid = "";
    public String vendor = "";
    /** CAMCAP_ bits, see also WifiCameraCmd.CAMCAP_MOTOR. */
    public int capability;

    public String getproduct() {
        return product;
    }

    public String getversion() {
        return version;
    }

    public String getssid() {
        return ssid;
    }

    public String getvendor() {
        return vendor;
    }

    public boolean suportCheck(int cap) {
        return (capability & cap) != 0;
    }
}
