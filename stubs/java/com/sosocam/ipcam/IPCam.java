/*
 * Stand-in for the IP camera SDK's camera connection and for the camera itself (the vendor library
 * and the device are not available). The simulated camera is present only when the system
 * property standin.camera is "ipcam": it then listens on camera.host:camera.http.port, answers
 * get_license.cgi and set_license.cgi there (its stored licence block carries no valid key), and a
 * connection to that address goes CONNECTED, plays generated JPEG frames about five times a second
 * and reports its monitored status (power, charging, led, buttons). Otherwise a connection keeps
 * waiting.
 */
package com.sosocam.ipcam;

import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;

import com.rensabex.StandInCamera;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IPCam {
    private static final String FW_VERSION = "48.1.2.3";
    private static final String USER = "admin";
    private static final String PWD = "";
    /** Frame size of stream 0 and stream 1. */
    private static final int[][] STREAMS = {{1280, 720}, {640, 360}};

    public enum ERROR {NO_ERROR, NOT_CONNECTED, BAD_PARAM}

    public enum PTZ_CMD {MOTOR}

    public enum CONN_STATUS {IDLE, WAIT_CONNECTING, CONNECTED}

    public interface IPCam_Listener {
        void on_status_changed(IPCam cam);

        void on_cover_changed(IPCam cam);

        void on_local_record_status_changed(IPCam cam);

        void on_tf_record_event(IPCam cam, boolean start, int type, boolean end);

        void on_tf_record_status_changed(IPCam cam);

        void on_tf_record2_progress(IPCam cam, int progress);

        void on_camera_sessions_changed(IPCam cam);

        void on_camera_wifi_changed(IPCam cam);

        void on_camera_recording_changed(IPCam cam);

        void on_camera_tf_changed(IPCam cam);

        void on_camera_tf_capacity(IPCam cam);

        void on_camera_bell_changed(IPCam cam);

        void on_camera_temperature_changed(IPCam cam);

        void on_ir_video_status_changed(IPCam cam);

        void on_camera_motor_changed(IPCam cam);

        void on_camera_arm_changed(IPCam cam);

        void on_alias_changed(IPCam cam);

        void on_camera_video_data(IPCam cam, VIDEO_FRAME frame);

        void on_camera_video_bgra(IPCam cam, int[] data, int width, int height);

        void on_camera_video_yuv420p(IPCam cam, byte[] data, int width, int height);

        void on_camera_ir_frame(IPCam cam, IR_FRAME frame);

        void on_video_status_changed(IPCam cam);

        void on_audio_status_changed(IPCam cam);

        void on_speak_status_changed(IPCam cam);

        void on_statistic(IPCam cam);

        void on_camera_juyang_led_changed(IPCam cam);

        void on_camera_power_down_changed(IPCam cam);

        void on_camera_meijing_led_changed(IPCam cam);

        void on_camera_meijing_play_changed(IPCam cam);

        void on_camera_rf_changed_changed(IPCam cam);

        void on_camera_dijia_status_changed(IPCam cam);

        void on_camera_dijia_speed_changed(IPCam cam);

        void on_camera_dijia_power_changed(IPCam cam);

        void on_camera_dijia_mute_changed(IPCam cam);

        void on_camera_working_scenes_changed(IPCam cam);

        void on_camera_alarm_changed(IPCam cam);

        void on_camera_ewig_status_changed(IPCam cam);

        void on_camera_can_upgrade(IPCam cam);

        void on_comm_data(IPCam cam, byte[] data);

        void on_register_comm_data_event_result(IPCam cam, ERROR error);

        void on_monitored_status_changed(IPCam cam, String name, int status);

        void on_write_comm_result(IPCam cam, ERROR error, int id);

        void on_camera_power_down_value_changed(IPCam cam);

        void on_camera_swift_low_voltage_status_changed(IPCam cam);
    }

    /** The simulated camera: its HTTP server, stored licence (hex) and light level. */
    private static HttpServer cameraServer;
    private static String cameraLicense;
    private static volatile int cameraLed;
    private static final List<IPCam> connected = new CopyOnWriteArrayList<>();

    private final List<IPCam_Listener> mListeners = new CopyOnWriteArrayList<>();
    private String mUser = "";
    private String mPwd = "";
    private boolean mHttps;
    private volatile CONN_STATUS mStatus = CONN_STATUS.IDLE;
    /** Stream being played, or -1. */
    private volatile int mStream = -1;
    private Thread mThread;

    /**
     * Test hook: presses the camera's button 1 (photo) or 2 (record).
     */
    public static void pressButton(int button) {
        for (IPCam cam : connected) {
            cam.monitored("button" + button, 1);
        }
    }

    public void add_listener(IPCam_Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void set_user(String user) {
        mUser = user;
    }

    public void set_pwd(String pwd) {
        mPwd = pwd;
    }

    public void set_https(boolean https) {
        mHttps = https;
    }

    public CONN_STATUS status() {
        return mStatus;
    }

    /** The simulated link carries video over TCP. */
    public boolean voudp() {
        return false;
    }

    public String current_fw_version() {
        return FW_VERSION;
    }

    /**
     * Connects to the camera at host:port, trying again every two seconds until it answers; a
     * connect in progress is replaced.
     */
    public synchronized ERROR start_connect(String host, int port, boolean reconnect, int mode) {
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(() -> connect(host, port), "IPCamStandIn");
        mThread.setDaemon(true);
        mThread.start();
        return ERROR.NO_ERROR;
    }

    private void connect(String host, int port) {
        setStatus(CONN_STATUS.WAIT_CONNECTING);
        while (!Thread.currentThread().isInterrupted()) {
            if (reachable(host, port)) {
                setStatus(CONN_STATUS.CONNECTED);
                connected.add(this);
                monitored("power", 3760);
                monitored("charging", 0);
                monitored("led", cameraLed);
                play();
                connected.remove(this);
                setStatus(CONN_STATUS.WAIT_CONNECTING);
            }
            SystemClock.sleep(2000);
        }
    }

    /**
     * Sends frames of the playing stream until the thread is replaced or the camera goes away.
     */
    private void play() {
        for (int n = 0; !Thread.currentThread().isInterrupted() && "ipcam".equals(System.getProperty("standin.camera")); n++) {
            int stream = mStream;
            if (stream >= 0) {
                VIDEO_FRAME frame = new VIDEO_FRAME();
                frame.data = StandInCamera.jpeg(STREAMS[stream][0], STREAMS[stream][1], Color.rgb(110, 50, 60 + n % 120), n, "IP camera stream " + stream + " #" + n);
                for (IPCam_Listener listener : mListeners) {
                    listener.on_camera_video_data(this, frame);
                }
            }
            SystemClock.sleep(200);
        }
    }

    /**
     * Whether the simulated camera is present, listens at host:port and takes this user.
     */
    private boolean reachable(String host, int port) {
        if (!"ipcam".equals(System.getProperty("standin.camera")) || mHttps) {
            return false;
        }
        HttpServer server = startCamera();
        try {
            return server != null && server.getAddress().getPort() == port
                    && server.getAddress().getAddress().equals(InetAddress.getByName(host))
                    && USER.equals(mUser) && PWD.equals(mPwd);
        } catch (IOException e) {
            return false;
        }
    }

    private void setStatus(CONN_STATUS status) {
        mStatus = status;
        for (IPCam_Listener listener : mListeners) {
            listener.on_status_changed(this);
        }
    }

    private void monitored(String name, int status) {
        for (IPCam_Listener listener : mListeners) {
            listener.on_monitored_status_changed(this, name, status);
        }
    }

    public ERROR play_video(int stream) {
        if (mStatus != CONN_STATUS.CONNECTED) {
            return ERROR.NOT_CONNECTED;
        }
        if (stream < 0 || stream >= STREAMS.length) {
            return ERROR.BAD_PARAM;
        }
        mStream = stream;
        return ERROR.NO_ERROR;
    }

    public ERROR play_video_over_udp(int stream) {
        return play_video(stream);
    }

    public ERROR stop_video() {
        mStream = -1;
        return ERROR.NO_ERROR;
    }

    /**
     * The camera's motor output drives its light: value 0..99 sets the level, which the camera
     * reports as "led".
     */
    public ERROR ptz_control(PTZ_CMD cmd, int value) {
        if (mStatus != CONN_STATUS.CONNECTED) {
            return ERROR.NOT_CONNECTED;
        }
        if (value < 0 || value > 99) {
            return ERROR.BAD_PARAM;
        }
        cameraLed = value;
        for (IPCam cam : connected) {
            cam.monitored("led", value);
        }
        return ERROR.NO_ERROR;
    }

    /**
     * Starts the simulated camera's HTTP server at camera.host:camera.http.port once; null when it
     * cannot listen there.
     */
    private static synchronized HttpServer startCamera() {
        if (cameraServer != null) {
            return cameraServer;
        }
        HttpServer server = StandInCamera.server("camera.http.port", 80);
        if (server != null) {
            cameraLicense = hex(StandInCamera.license("IPC", "IPC00001"));
            server.createContext("/get_license.cgi", exchange -> {
                Uri uri = Uri.parse(exchange.getRequestURI().toString());
                reply(exchange, authorised(uri) ? "{\"error\":0,\"license\":\"" + cameraLicense + "\"}" : "{\"error\":-1}");
            });
            server.createContext("/set_license.cgi", exchange -> {
                Uri uri = Uri.parse(exchange.getRequestURI().toString());
                String given = uri.getQueryParameter("license");
                if (!authorised(uri) || given == null || !given.matches("([0-9a-fA-F]{2})+")) {
                    reply(exchange, "{\"error\":-1}");
                    return;
                }
                cameraLicense = given;
                reply(exchange, "{\"error\":0}");
            });
            server.start();
            cameraServer = server;
        }
        return cameraServer;
    }

    private static boolean authorised(Uri uri) {
        return USER.equals(uri.getQueryParameter("user")) && PWD.equals(uri.getQueryParameter("pwd"));
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        StandInCamera.reply(exchange, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
