/*
 * Base activity for screens that track the camera connection: on creation it registers itself with
 * the camera manager singleton as the offline listener, and on destruction it leaves the
 * online/offline change observers. Every callback here is empty, so subclasses override only the
 * events they need.
 */
package com.valsadex.bkCamera.uirelated.base;

import android.os.Bundle;

import com.valsadex.bkCamera.logicrelated.camera.CameraConstant;
import com.valsadex.bkCamera.logicrelated.camera.CameraEventObserver;
import com.valsadex.bkCamera.logicrelated.camera.CameraManager;

public class DeviceConnectStatusBaseActivity extends BaseActivity implements CameraEventObserver.OfflineListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CameraManager.getInstance().setOnOfflineListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener lets the singleton stop referencing this activity once it is
        // destroyed.
        CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE,this);
    }

    @Override
    public void onUpdataDeviceListener() {

    }

    @Override
    public void onConnectErrorListener(int code) {

    }

    @Override
    public void onConnectingListener() {

    }

    @Override
    public void onOnlineListener() {

    }

    @Override
    public void onOfflineListener() {
        //设备断开连接
    }
}
