package com.rensabex.WifiCameraInfo;

/**
 * One frame of the Wi-Fi camera, with the keys pressed while it was taken.
 */
public class WifiCameraPic {
    /** JPEG bytes. */
    public byte[] data = new byte[0];
    /** 1 when the camera has a gravity sensor and angle is valid. */
    public int hasg;
    /** Tilt in degrees. */
    public float angle;
    /** 1 = pressed with this frame. */
    public int picbutton;
    public int videobutton;
    public int zoomdown;
    public int zoomup;
}
