package com.rensabex.AOADeviceHandle;

/**
 * One frame size the accessory camera offers, with its index and default frame interval.
 */
public class AOADeviceCameraResolution {
    public int wWidth;
    public int wHeight;
    public int bFrameIndex;
    public int dwDefaultFrameInterval;

    public void SetWidth(int width) {
        wWidth = width;
    }

    public void SetHeight(int height) {
        wHeight = height;
    }
}
