package com.rensabex.WifiCameraInfo;

/**
 * The Wi-Fi camera's light: on (1) or off (0), and its brightness.
 */
public class WifiCameraLedStatus {
    public int ledStatus;
    public int lightValue;
}
