package com.rensabex.CallBack;

import com.rensabex.OtgCameraApi;
import com.rensabex.OtgCameraInfo.OtgCameraPic;
import com.valsadex.bkCamera.logicrelated.camera.ICameraProgramme;

/**
 * Hands the OTG camera's signals and frames on to the camera programme. The native library calls
 * sendsig and senddata from its own thread, started by loop().
 */
public class OtgCallBack {
    private static final OtgCallBack instance = new OtgCallBack();
    private boolean isLoop = false;
    private volatile ICameraProgramme mCameraProgramme;

    private OtgCallBack() {
    }

    public static OtgCallBack getInstance() {
        return instance;
    }

    public void setCameraProgramme(ICameraProgramme cameraProgramme) {
        mCameraProgramme = cameraProgramme;
    }

    /**
     * Starts the native callback thread; later calls do nothing.
     */
    public synchronized void loop() {
        if (isLoop) {
            return;
        }
        isLoop = OtgCameraApi.getInstance().gOtgCamera.CallBackStart(this) == 0;
    }

    /**
     * @param dtype  11 or 12, the camera type
     * @param status 2 opened, 4 closed
     */
    public void sendsig(int dtype, int status) {
        ICameraProgramme programme = mCameraProgramme;
        if (programme != null) {
            programme.setStatus(dtype, status);
        }
    }

    /**
     * Called by the native library for each complete JPEG frame.
     */
    public void senddata(int dtype, byte[] data, int picbutton, int hasg, float angle) {
        ICameraProgramme programme = mCameraProgramme;
        if (programme == null) {
            return;
        }
        OtgCameraPic pic = new OtgCameraPic();
        pic.data = data;
        pic.picbutton = picbutton;
        pic.hasg = hasg;
        pic.angle = angle;
        programme.setData(dtype, pic);
    }
}
