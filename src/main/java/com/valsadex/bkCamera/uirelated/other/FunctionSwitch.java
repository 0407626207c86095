package com.valsadex.bkCamera.uirelated.other;

/**
 * Switches shared by the whole process.
 */
public class FunctionSwitch {
    /** Which USB camera kinds are looked for: AOA accessories and OTG devices. */
    public static boolean DEVICE_AOA = true;
    public static boolean DEVICE_OTG = true;
    /** Set when a camera comes online; the camera screen shows the low-battery prompt once. */
    public static boolean isLowBatteryPrompt = false;
    /**
     * Whether the Wi-Fi camera keeps files of its own that the album can list and download. On
     * unless ValsadexCameraNew.initDeviceType finds a G52 firmware that pushes its files instead.
     */
    public static boolean isSupportCloudDownload = true;
    public static boolean isCheckError = false;
    /** The part of the picture shown: 1 whole, 0.75 and 0.5 zoom into the centre. */
    public static float zoomRratios = 1f;
}
