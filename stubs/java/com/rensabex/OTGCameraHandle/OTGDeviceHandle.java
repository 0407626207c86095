/*
 * Stand-in for the vendor's OTG camera handle and the two-lens camera behind it (programme 6).
 * It speaks the packet protocol OtgCameraApi uses, "BB AA cmd lenHi lenLo payload", which the
 * native stand-in (stubs/jni/OtgCamera.c) parses:
 *   cmd 5 reply:    caps, product name
 *   cmd 6 reply:    lens count, current lens, current resolution, resolution codes; starts frames
 *   cmd 0x0B:       request lens, resolution; the reply repeats the lens now in use
 *   cmd 0x10 data:  frame chunk: flags (1 first, 2 last), picbutton, hasg, angle, JPEG bytes
 */
package com.rensabex.OTGCameraHandle;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.rensabex.StandInCamera;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class OTGDeviceHandle {
    private static final String PRODUCT = "UE130D";
    private static final int RES_640X480 = 1;
    private static final int CMD_FRAME = 0x10;
    private static final int CHUNK = 16 * 1024;
    private static final int[] LENS_COLORS = {0xFF00897B, 0xFFD84315};

    /** Key sent with the next frame: 1 photo, 2 record. */
    private static volatile int sKey;

    private final LinkedBlockingQueue<byte[]> mPackets = new LinkedBlockingQueue<>();
    private volatile boolean mOpen;
    private volatile boolean mStreaming;
    private volatile int mCamCur;
    private volatile int mResCur = OtgFirmInfo.RES_1280X720;
    private Thread mFrameThread;

    /**
     * Presses the camera's key: 1 photo, 2 record. It is sent with the next frame only.
     */
    public static void pressKey(int picbutton) {
        sKey = picbutton;
    }

    public int initOTGDeviceHandle(Context context, UsbDevice device, int license) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (device == null || usbManager == null || !usbManager.hasPermission(device)) {
            return -1;
        }
        mOpen = true;
        return 0;
    }

    /**
     * Takes one command packet; returns len, or -1 when closed.
     */
    public int writeData(byte[] data, int len, int timeoutMs) {
        if (!mOpen || len < 5 || (data[0] & 0xFF) != 0xBB || (data[1] & 0xFF) != 0xAA) {
            return -1;
        }
        switch (data[2]) {
            case 5:
                byte[] name = PRODUCT.getBytes(StandardCharsets.US_ASCII);
                byte[] info = new byte[1 + name.length];
                info[0] = OtgFirmInfo.VSCAP_GSENSOR | OtgFirmInfo.VSCAP_MULTI_CAM;
                System.arraycopy(name, 0, info, 1, name.length);
                mPackets.add(packet(5, info));
                break;
            case 6:
                mPackets.add(packet(6, new byte[]{2, (byte) mCamCur, (byte) mResCur,
                        RES_640X480, OtgFirmInfo.RES_1280X720}));
                startFrames();
                break;
            case 0x0B:
                if (len >= 7 && (data[5] == 0 || data[5] == 1)) {
                    mCamCur = data[5];
                    mResCur = data[6];
                }
                mPackets.add(packet(0x0B, new byte[]{(byte) mCamCur, (byte) mResCur}));
                break;
            default:
                break;
        }
        return len;
    }

    /**
     * Blocks up to 200 ms for the next packet; returns its length, 0 when none came, -1 when
     * closed.
     */
    public int readData(byte[] buf) {
        byte[] p = null;
        try {
            if (mOpen) {
                p = mPackets.poll(200, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            return -1;
        }
        if (p == null) {
            return mOpen ? 0 : -1;
        }
        int n = Math.min(p.length, buf.length);
        System.arraycopy(p, 0, buf, 0, n);
        return n;
    }

    public void send_connect(int cameratype) {
        mStreaming = true;
    }

    public void send_disconnect(int cameratype) {
        mStreaming = false;
    }

    public void destoryOTGDeviceHandle() {
        mOpen = false;
        mStreaming = false;
        mPackets.clear();
    }

    private synchronized void startFrames() {
        mStreaming = true;
        if (mFrameThread != null) {
            return;
        }
        mFrameThread = new Thread("OtgCameraFrames") {
            @Override
            public void run() {
                int frameNo = 0;
                while (mOpen) {
                    // A reader that falls behind loses frames rather than memory.
                    if (mStreaming && mPackets.size() < 16) {
                        sendFrame(frameNo++);
                    }
                    SystemClock.sleep(100);
                }
            }
        };
        mFrameThread.start();
    }

    private void sendFrame(int frameNo) {
        int w = mResCur == RES_640X480 ? 640 : 1280;
        int h = mResCur == RES_640X480 ? 480 : 720;
        byte[] jpeg = StandInCamera.jpeg(w, h, LENS_COLORS[mCamCur], frameNo, null);
        int key = sKey;
        sKey = 0;
        for (int off = 0; off < jpeg.length; off += CHUNK) {
            int n = Math.min(CHUNK, jpeg.length - off);
            byte[] chunk = new byte[4 + n];
            chunk[0] = (byte) ((off == 0 ? 1 : 0) | (off + n == jpeg.length ? 2 : 0));
            chunk[1] = (byte) key;
            chunk[2] = 1; // has a gravity sensor, held level
            chunk[3] = 0;
            System.arraycopy(jpeg, off, chunk, 4, n);
            mPackets.add(packet(CMD_FRAME, chunk));
        }
    }

    private static byte[] packet(int cmd, byte[] payload) {
        byte[] p = new byte[5 + payload.length];
        p[0] = (byte) 0xBB;
        p[1] = (byte) 0xAA;
        p[2] = (byte) cmd;
        p[3] = (byte) (payload.length >> 8);
        p[4] = (byte) payload.length;
        System.arraycopy(payload, 0, p, 5, payload.length);
        return p;
    }
}
