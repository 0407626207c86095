/*
 * Stand-in for the Wi-Fi camera SDK's entry point (the vendor library is not available). It holds
 * the simulated camera (WifiCamera) and the programme that the camera's pushes go to.
 */
package com.rensabex;

import android.content.Context;

import com.valsadex.bkCamera.logicrelated.camera.ICameraProgramme;

public class WifiCameraApi {
    private static WifiCameraApi instance;

    public WifiCamera gWifiCamera = new WifiCamera();

    private WifiCameraApi() {
    }

    public static synchronized WifiCameraApi getInstance() {
        if (instance == null) {
            instance = new WifiCameraApi();
        }
        return instance;
    }

    /**
     * The simulated camera needs nothing from the context.
     */
    public void init(Context context) {
    }

    /**
     * Status, frames and camera state go to this programme from now on.
     */
    public void setCameraProgramme(ICameraProgramme cameraProgramme) {
        gWifiCamera.setCameraProgramme(cameraProgramme);
    }
}
