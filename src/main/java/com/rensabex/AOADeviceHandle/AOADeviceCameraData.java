package com.rensabex.AOADeviceHandle;

/**
 * One answer of the accessory camera: a JPEG frame and the device state sent with it.
 */
public class AOADeviceCameraData {
    /** JPEG bytes of the frame; empty when the camera had no frame ready. */
    public byte[] data;
    /** Battery level in percent. */
    public float electricity;
    /** 1 while charging. */
    public int charging;
    /** 1 when the camera asks the user to move it (long time in one place). */
    public int needmove;
    /** Key pressed with this frame: 1 photo, 2 record. */
    public int take;
    /** Zoom key pressed with this frame: 1 out, 2 in. */
    public int zoom;
    /** Light level. */
    public int mode;
}
