/*
 * Stand-in for the vendor's device command handle and the accessory camera behind it. The camera
 * answers as a real one would: JPEG frames drawn at the size it reports (with battery and light
 * state, and a key set on one frame after pressKey), its resolution list and firmware info. The
 * licence check always refuses, and PDF creation is handed to PdfCreator5.
 */
package com.rensabex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.rensabex.AOADeviceHandle.AOADeviceCameraConfig;
import com.rensabex.AOADeviceHandle.AOADeviceCameraData;
import com.rensabex.AOADeviceHandle.AOADeviceCameraResolution;
import com.rensabex.AOADeviceHandle.AOADeviceFirmInfo;
import com.rensabex.tool.PdfCreator5;
import com.rensabex.tool.ToolCreatePdf5;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class UStorageCommandHandle {
    /** UVC format type of MJPEG. */
    private static final int FORMAT_MJPEG = 6;
    /** 30 fps in 100 ns units. */
    private static final int FRAME_INTERVAL = 333333;
    private static final int[][] SIZES = {{1280, 720}, {1280, 712}, {1280, 480}, {640, 480}};
    private static final int[] COLORS = {0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A, 0xFFEF6C00};
    private static final long FRAME_MS = 66;

    /** Key waiting for the next frame, as the app numbers keys (20, 21, 23, 24, 25). */
    private static volatile int sKey;

    private volatile boolean mOpen;
    private volatile int mSizeIndex;
    private int mLight;
    private long mLastFrame;
    private int mFrameNo;

    /**
     * Presses a key on the simulated camera: 20 photo, 21 record, 23 zoom in, 24 zoom out, 25 next
     * light level. It is sent with the next frame only.
     */
    public static void pressKey(int key) {
        sKey = key;
    }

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
        int key = sKey;
        sKey = 0;
        out.take = key == 20 ? 1 : key == 21 ? 2 : 0;
        out.zoom = key == 23 ? 2 : key == 24 ? 1 : 0;
        if (key == 25) {
            mLight = (mLight + 1) % 4;
        }
        out.mode = mLight;
        out.electricity = 80f;
        out.charging = 0;
        out.needmove = 0;
        out.data = drawFrame(SIZES[mSizeIndex][0], SIZES[mSizeIndex][1], COLORS[mSizeIndex], mFrameNo++);
        return out.data.length;
    }

    private static byte[] drawFrame(int w, int h, int color, int frameNo) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int x = (frameNo * 16) % (w - h / 4);
        canvas.drawRect(x, h * 3 / 8, x + h / 4, h * 5 / 8, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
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
