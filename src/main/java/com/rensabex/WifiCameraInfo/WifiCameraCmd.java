package com.rensabex.WifiCameraInfo;

/**
 * A command to the Wi-Fi camera: which capability (item) and what to do with it (type).
 */
public class WifiCameraCmd {
    public static final int CAMCAP_MOTOR = 0x02;
    public static final int OP_SET = 1;

    public int item;
    public int type;
}
