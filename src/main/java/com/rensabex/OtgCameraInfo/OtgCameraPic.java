package com.rensabex.OtgCameraInfo;

/**
 * One frame of the OTG camera as the native library hands it on.
 */
public class OtgCameraPic {
    /** JPEG bytes. */
    public byte[] data = new byte[0];
    /** Key pressed with this frame: 1 photo, 2 record. */
    public int picbutton;
    /** 1 when the camera has a gravity sensor and angle is valid. */
    public int hasg;
    /** Tilt in degrees. */
    public float angle;
}
