/*
 * Stand-in for the vendor's device command handle and the accessory camera behind it. The camera
 * answers as a real one would: JPEG frames drawn at the size it reports (with battery and light
 * state), its resolution list and firmware info. The licence check always refuses, and PDF
 * creation is handed to PdfCreator5.
 */
package com.rensabex;

import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraData;
import com.rensabex.AOADeviceHandle.AOADeviceCameraResolution;
import com.rensabex.AOADeviceHandle.AOADeviceFirmInfo;
import com.rensabex.tool.PdfCreator5;
import com.rensabex.tool.ToolCreatePdf5;

import java.util.ArrayList;

public class UStorageCommandHandle {
    /** UVC format type of MJPEG. */
    private static final int FORMAT_MJPEG = 6;
    /** 30 fps in 100 ns units. */
    private static final int FRAME_INTERVAL = 333333;
    private static final int[][] SIZES = {{1280, 720}, {1280, 712}, {1280, 480}, {640, 480}};
    private static final int[] COLORS = {0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A, 0xFFEF6C00};
    private static final long FRAME_MS = 66;

    private volatile boolean mOpen;
    private volatile int mSizeIndex;
    private long mLastFrame;
    private int mFrameNo;

    void open() {
        mOpen = true;
    }

    void close() {
        mOpen = false;
    }

    /**
     * Returns the frame length, 0 when no frame is due yet, -1 when no camera is open.
     */
    public synchronized int cameraGet(AOADeviceCameraData out) {
        if (!mOpen) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (now - mLastFrame < FRAME_MS) {
            return 0;
        }
        mLastFrame = now;
        out.take = 0;
        out.zoom = 0;
        out.mode = 0;
        out.electricity = 80f;
        out.charging = 0;
        out.needmove = 0;
        out.data = StandInCamera.jpeg(SIZES[mSizeIndex][0], SIZES[mSizeIndex][1], COLORS[mSizeIndex], mFrameNo++, null);
        return out.data.length;
    }

    public int cameraConfigGet(AOADeviceCameraConfig config, int index) {
        if (!mOpen) {
            return -1;
        }
        config.SetWidth(SIZES[mSizeIndex][0]);
        config.SetHeight(SIZES[mSizeIndex][1]);
        config.SetFormatType(FORMAT_MJPEG);
        config.SetFrameInterval(FRAME_INTERVAL);
        return 0;
    }

    public int cameraResolutionGet(AOADeviceCameraResolution resolution,
                                   ArrayList<AOADeviceCameraResolution> list, int formatType, int index) {
        if (!mOpen || formatType != FORMAT_MJPEG) {
            return -1;
        }
        for (int i = 0; i < SIZES.length; i++) {
            AOADeviceCameraResolution r = new AOADeviceCameraResolution();
            r.SetWidth(SIZES[i][0]);
            r.SetHeight(SIZES[i][1]);
            r.bFrameIndex = i + 1;
            r.dwDefaultFrameInterval = FRAME_INTERVAL;
            list.add(r);
        }
        return 0;
    }

    /**
     * Switches to the size in config; -1 for a size the camera does not offer.
     */
    public int cameraConfigSet(AOADeviceCameraConfig config, int index) {
        if (!mOpen) {
            return -1;
        }
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i][0] == config.wWidth && SIZES[i][1] == config.wHeight) {
                mSizeIndex = i;
                return 0;
            }
        }
        return -1;
    }

    public int aoaGetFirmInfo(AOADeviceFirmInfo info) {
        if (!mOpen) {
            return -1;
        }
        info.fwint = 100;
        info.fwVersion = "1.0.0";
        info.hwVersion = "1.0";
        info.sn = "SIM00001";
        info.modelName = "U-Storage";
        info.manuFacture = "valsadex";
        // The simulated camera carries no licence.
        info.license = new byte[0];
        return 0;
    }

    /**
     * The vendor's licence algorithm and keys are not known: every licence is refused.
     */
    public int checkLic10(byte[] license, int len, String model) {
        return -1;
    }

    public int pdfCreate5(ToolCreatePdf5 info) {
        return PdfCreator5.create(info);
    }
}
