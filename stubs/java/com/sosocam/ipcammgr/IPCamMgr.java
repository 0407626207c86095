/*
 * Stand-in for the IP camera SDK's manager (the vendor library is not available). The simulated
 * camera lives in the IPCam stand-in, so there is nothing to set up here.
 */
package com.sosocam.ipcammgr;

import android.content.Context;

public class IPCamMgr {
    /** Feature flags the app sets before init. */
    public static int init_flag;

    public static void init(Context context) {
    }
}
