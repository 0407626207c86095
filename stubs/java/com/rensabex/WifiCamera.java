/*
 * Stand-in for the Wi-Fi camera SDK and for the camera itself (there is no device here). The
 * simulated camera is present only while the system property standin.camera is "wifi". After
 * caStart it is then reported found (status 1) and online (status 2), and sends generated JPEG
 * frames of its current resolution, its state and a low-battery flag to the programme; when the
 * property changes, it drops (status 4). The camera keeps a few photos, which it lists and serves
 * over HTTP at camera.host:camera.file.port. Its stored licence block is answered but carries no
 * valid key. Without the camera, nothing is reported and every query fails.
 */
package com.rensabex;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import com.rensabex.WifiCameraInfo.WifiCameraCmd;
import com.rensabex.WifiCameraInfo.WifiCameraFirmInfo;
import com.rensabex.WifiCameraInfo.WifiCameraLedStatus;
import com.rensabex.WifiCameraInfo.WifiCameraLicInfo;
import com.rensabex.WifiCameraInfo.WifiCameraPic;
import com.rensabex.WifiCameraInfo.WifiCameraResolution;
import com.rensabex.WifiCameraInfo.WifiCameraStatusInfo;
import com.sun.net.httpserver.HttpServer;
import com.valsadex.bkCamera.logicrelated.camera.ICameraProgramme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WifiCamera {
    private static final String TAG = "WifiCamera";
    private static final int DEVICE_TYPE = 5;
    private static final String SN = "W2000001";
    private static final int[][] RESOLUTIONS = {{640, 480}, {1280, 720}, {1920, 1080}};
    private static final int FORMAT_MJPEG = 1;

    /** Keys for pressKey. */
    public static final int KEY_PHOTO = 1;
    public static final int KEY_VIDEO = 2;
    public static final int KEY_ZOOM_DOWN = 4;
    public static final int KEY_ZOOM_UP = 8;
    private static final AtomicInteger pendingKeys = new AtomicInteger();

    private volatile ICameraProgramme mCameraProgramme;
    private Thread mThread;
    private HttpServer mFileServer;
    /** Camera path -> JPEG bytes, and the list entries for them. */
    private final Map<String, byte[]> mFiles = new LinkedHashMap<>();
    private final ArrayList<cameraFileInfoBean> mFileInfos = new ArrayList<>();
    private final byte[] mLicense = StandInCamera.license("XRH", SN);
    private volatile int mResolution = 0;
    private int mLedStatus = 0;
    private int mLightValue = 0;
    private static volatile int sBattery = 80;
    private String mUpDir;

    /**
     * Test hook: presses camera keys (KEY_ bits); the next frame carries them once.
     */
    public static void pressKey(int keys) {
        pendingKeys.getAndUpdate(k -> k | keys);
    }

    /**
     * Test hook: sets the battery level in percent, from which it drains.
     */
    public static void setBattery(int percent) {
        sBattery = percent;
    }

    private static boolean isPresent() {
        return "wifi".equals(System.getProperty("standin.camera"));
    }

    void setCameraProgramme(ICameraProgramme cameraProgramme) {
        mCameraProgramme = cameraProgramme;
    }

    /**
     * Starts looking for the camera, as the SDK keeps doing in the background. Whenever the camera
     * is there, a thread reports it found and online and then sends about five frames a second,
     * with its state every two seconds; when it goes away, the thread reports it dropped (4).
     * Later calls do nothing. Returns -1 while the camera is absent.
     */
    public synchronized int caStart() {
        if (mThread == null) {
            mThread = new Thread(this::run, "WifiCameraStandIn");
            mThread.setDaemon(true);
            mThread.start();
        }
        return isPresent() ? 0 : -1;
    }

    private void run() {
        while (true) {
            while (!isPresent()) {
                SystemClock.sleep(200);
            }
            startFileServer();
            connection();
            ICameraProgramme programme = mCameraProgramme;
            if (programme != null) {
                programme.setStatus(DEVICE_TYPE, 4);
            }
        }
    }

    /** One connection, while the camera is present. */
    private void connection() {
        SystemClock.sleep(300);
        ICameraProgramme programme = mCameraProgramme;
        if (programme != null) {
            programme.setStatus(DEVICE_TYPE, 1);
        }
        SystemClock.sleep(300);
        programme = mCameraProgramme;
        if (programme != null) {
            programme.setStatus(DEVICE_TYPE, 2);
        }
        for (int n = 0; isPresent(); n++) {
            int[] size = RESOLUTIONS[mResolution];
            WifiCameraPic pic = new WifiCameraPic();
            pic.data = StandInCamera.jpeg(size[0], size[1], Color.rgb(30, 60 + n % 120, 110), n, "Wi-Fi " + size[0] + "x" + size[1] + " #" + n);
            pic.hasg = 1;
            pic.angle = (n * 3) % 360;
            int keys = pendingKeys.getAndSet(0);
            pic.picbutton = (keys & KEY_PHOTO) != 0 ? 1 : 0;
            pic.videobutton = (keys & KEY_VIDEO) != 0 ? 1 : 0;
            pic.zoomdown = (keys & KEY_ZOOM_DOWN) != 0 ? 1 : 0;
            pic.zoomup = (keys & KEY_ZOOM_UP) != 0 ? 1 : 0;
            programme = mCameraProgramme;
            if (programme != null) {
                programme.setData(DEVICE_TYPE, pic);
                if (n % 10 == 0) {
                    // The battery drains one percent a minute, down to 5 %; 20 % or less is low.
                    sBattery = n > 0 && n % 300 == 0 ? Math.max(5, sBattery - 1) : sBattery;
                    WifiCameraStatusInfo info = new WifiCameraStatusInfo();
                    cameraStatusInfoGet(info);
                    programme.setCameraInfo(DEVICE_TYPE, info);
                    programme.sendLowerBattery(sBattery <= 20 ? 1 : 0);
                }
            }
            SystemClock.sleep(200);
        }
    }

    public int cameraFirmInfoGet(WifiCameraFirmInfo info) {
        if (!isPresent()) {
            return -1;
        }
        info.product = "TX806-XRH-W200";
        info.version = "1.000.003";
        info.ssid = "ENDOSCOPE_" + SN;
        info.vendor = "XRH";
        info.capability = WifiCameraFirmInfo.CAMCAP_ResolutionSwitching | WifiCameraCmd.CAMCAP_MOTOR;
        return 0;
    }

    public int cameraLicInfoGet(WifiCameraLicInfo info) {
        if (!isPresent()) {
            return -1;
        }
        info.license = mLicense.clone();
        info.sn = SN;
        return 0;
    }

    public int cameraStatusInfoGet(WifiCameraStatusInfo info) {
        if (!isPresent()) {
            return -1;
        }
        info.SetisSensorOk(1);
        info.camerastatus = 0;
        info.SetisCharge(0);
        info.Setbattery(sBattery);
        return 0;
    }

    public int cameraWifiResolutionGet(ArrayList<WifiCameraResolution> list) {
        if (!isPresent()) {
            return -1;
        }
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            list.add(resolution(i));
        }
        return 0;
    }

    public int cameraWifiConfGet(WifiCameraResolution resolution) {
        if (!isPresent()) {
            return -1;
        }
        WifiCameraResolution current = resolution(mResolution);
        resolution.wWidth = current.wWidth;
        resolution.wHeight = current.wHeight;
        resolution.bFrameIndex = current.bFrameIndex;
        resolution.bFormatType = current.bFormatType;
        return 0;
    }

    /**
     * Switches the frames to the given size; sizes the camera lacks are refused.
     */
    public int cameraWifiConfSet(WifiCameraResolution resolution) {
        if (!isPresent()) {
            return -1;
        }
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            if (RESOLUTIONS[i][0] == resolution.wWidth && RESOLUTIONS[i][1] == resolution.wHeight) {
                mResolution = i;
                return 0;
            }
        }
        return -1;
    }

    private static WifiCameraResolution resolution(int index) {
        WifiCameraResolution resolution = new WifiCameraResolution();
        resolution.wWidth = RESOLUTIONS[index][0];
        resolution.wHeight = RESOLUTIONS[index][1];
        resolution.bFrameIndex = index + 1;
        resolution.bFormatType = FORMAT_MJPEG;
        return resolution;
    }

    /**
     * The camera has one light, number 1.
     */
    public synchronized int cameraLedStatusGet(WifiCameraLedStatus led, int index) {
        if (!isPresent() || index != 1) {
            return -1;
        }
        led.ledStatus = mLedStatus;
        led.lightValue = mLightValue;
        return 0;
    }

    public synchronized int cameraLedStatusSet(WifiCameraLedStatus led, int index) {
        if (!isPresent() || index != 1) {
            return -1;
        }
        mLedStatus = led.ledStatus;
        mLightValue = led.ledStatus == 0 ? 0 : led.lightValue;
        return 0;
    }

    /**
     * Accepts a set command for a capability the camera has.
     */
    public int cameraCmd(WifiCameraCmd cmd) {
        WifiCameraFirmInfo info = new WifiCameraFirmInfo();
        if (cameraFirmInfoGet(info) != 0 || !info.suportCheck(cmd.item) || cmd.type != WifiCameraCmd.OP_SET) {
            return -1;
        }
        return 0;
    }

    /**
     * Adds the camera's files under folder ("" = all) to list; returns how many, or -1 without
     * camera.
     */
    public int cameraAcceptFileList(String folder, ArrayList<cameraFileInfoBean> list) {
        if (!isPresent()) {
            return -1;
        }
        startFileServer();
        int count = 0;
        synchronized (this) {
            for (cameraFileInfoBean info : mFileInfos) {
                if (info.getPath().startsWith("/" + folder)) {
                    list.add(info);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Sets the folder that files the camera sends are written to.
     */
    public synchronized int camerawifiUpDir(String dir) {
        if (!isPresent()) {
            return -1;
        }
        mUpDir = dir;
        return 0;
    }

    /**
     * Answers the camera's offer of a file (its camera path): 1 receives it into the folder set
     * with camerawifiUpDir, 0 refuses it.
     */
    public int camerawifiAllowUpFile(String name, int allow) {
        byte[] data;
        String dir;
        synchronized (this) {
            if (!isPresent() || mUpDir == null) {
                return -1;
            }
            startFileServer();
            data = mFiles.get(name);
            dir = mUpDir;
        }
        if (data == null) {
            return -1;
        }
        if (allow == 1) {
            new Thread(() -> {
                try (OutputStream out = new FileOutputStream(new File(dir, name.substring(name.lastIndexOf('/') + 1)))) {
                    out.write(data);
                } catch (IOException e) {
                    Log.w(TAG, "receive " + name + ": " + e);
                }
            }, "WifiCameraUpload").start();
        }
        return 0;
    }

    /**
     * Makes the camera's stored photos once and serves them at camera.host:camera.file.port.
     */
    private synchronized void startFileServer() {
        if (mFileInfos.isEmpty()) {
            long now = System.currentTimeMillis();
            for (int i = 1; i <= 3; i++) {
                String name = "IMG_000" + i + ".JPG";
                byte[] data = StandInCamera.jpeg(1280, 720, Color.rgb(30, 60 + i * 40 % 120, 110), i * 40, "Camera photo " + i);
                mFiles.put("/DCIM/" + name, data);
                mFileInfos.add(new cameraFileInfoBean(name, "/DCIM/" + name, 1, data.length, now - i * 3600000L));
            }
        }
        if (mFileServer != null) {
            return;
        }
        mFileServer = StandInCamera.server("camera.file.port", 5520);
        if (mFileServer != null) {
            mFileServer.createContext("/", exchange -> {
                byte[] body;
                synchronized (WifiCamera.this) {
                    body = mFiles.get(exchange.getRequestURI().getPath());
                }
                StandInCamera.reply(exchange, "image/jpeg", body);
            });
            mFileServer.start();
        }
    }
}
