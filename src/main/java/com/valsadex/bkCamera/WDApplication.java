package com.valsadex.bkCamera;

import android.app.Application;

import com.valsadex.bkCamera.uirelated.other.AppPathInfo;

/**
 * The application. It keeps the one instance for code that has no Context of its own.
 */
public class WDApplication extends Application {

    private static WDApplication sInstance;

    public static WDApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Creates the album, PDF and download folders (each getter makes its folder); called once
     * storage access is granted.
     */
    public void createTempCacheDir() {
        AppPathInfo.getSaveCameraDataPath2AndroidO();
        AppPathInfo.getSavePdfPath();
        AppPathInfo.getTempTransferDownloadPath();
    }
}
