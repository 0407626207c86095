/*
 * A plain mutable holder: each setter writes one public field with no check, so zero or negative
 * values are stored as given, and callers may also write the fields directly without the setters.
 */
package com.rensabex.AOADeviceHandle;

/**
 * Current video setting of the accessory camera: frame size, format and frame interval.
 */
public class AOADeviceCameraConfig {
    public int wWidth;
    public int wHeight;
    public int bFormatType;
    public int dwFrameInterval;

    public void SetWidth(int width) {
        wWidth = width;
    }

    public void SetHeight(int height) {
        wHeight = height;
    }

    public void SetFormatType(int formatType) {
        bFormatType = formatType;
    }

    public void SetFrameInterval(int frameInterval) {
        dwFrameInterval = frameInterval;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order, for example wWidth=1280, wHeight=720,
        // followed by the format and interval.
        return "AOADeviceCameraConfig{" +
                "wWidth=" + wWidth +
                ", wHeight=" + wHeight +
                ", bFormatType=" + bFormatType +
                ", dwFrameInterval=" + dwFrameInterval +
                '}';
    }
}
