package com.rensabex.WifiCameraInfo;

/**
 * One frame size of the Wi-Fi camera, with its index and format.
 */
public class WifiCameraResolution {
    public int wWidth;
    public int wHeight;
    public int bFrameIndex;
    public int bFormatType;

    public int GetbFormatType() {
        return bFormatType;
    }
}
