/*
 * Adapts the IPCam SDK listener so that a subclass only writes the handlers it needs.
 * on_status_changed and on_camera_video_data stay abstract. Every other callback declared here has
 * an empty body, so its event is dropped unless a subclass overrides it. The class keeps no
 * fields, and the IPCam argument of each callback tells the handler which camera raised the event.
 */
package com.valsadex.bkCamera.logicrelated.camera.cheap;

import com.sosocam.ipcam.IPCam;
import com.sosocam.rcipcam.IR_FRAME;
import com.sosocam.rcipcam.VIDEO_FRAME;

public abstract class CheapSDKDeletagate implements IPCam.IPCam_Listener{
    /**
     * Kept abstract so every concrete subclass must supply a handler for status changes.
     */
    @Override
    public abstract void on_status_changed(IPCam ipCam);

    @Override
    public void on_cover_changed(IPCam ipCam) {}

    @Override
    public void on_local_record_status_changed(IPCam ipCam) {}

    @Override
    public void on_tf_record_event(IPCam ipCam, boolean b, int i, boolean b1) {}

    @Override
    public void on_tf_record_status_changed(IPCam ipCam) {}

    @Override
    public void on_tf_record2_progress(IPCam ipCam, int i) {}

    @Override
    public void on_camera_sessions_changed(IPCam ipCam) {}

    @Override
    public void on_camera_wifi_changed(IPCam ipCam) {}

    @Override
    public void on_camera_recording_changed(IPCam ipCam) {}

    @Override
    public void on_camera_tf_changed(IPCam ipCam) {}

    @Override
    public void on_camera_tf_capacity(IPCam ipCam) {}

    @Override
    public void on_camera_bell_changed(IPCam ipCam) {}

    @Override
    public void on_camera_temperature_changed(IPCam ipCam) {}

    @Override
    public void on_ir_video_status_changed(IPCam ipCam) {}

    @Override
    public void on_camera_motor_changed(IPCam ipCam) {}

    @Override
    public void on_camera_arm_changed(IPCam ipCam) {}

    @Override
    public void on_alias_changed(IPCam ipCam) {}

    /**
     * Kept abstract so every concrete subclass handles each VIDEO_FRAME the SDK delivers; the BGRA
     * and YUV420P pixel callbacks below are separate hooks and do nothing here.
     */
    @Override
    public abstract void on_camera_video_data(IPCam ipCam, VIDEO_FRAME video_frame);

    @Override
    public void on_camera_video_bgra(IPCam ipCam, int[] ints, int i, int i1) {}

    @Override
    public void on_camera_video_yuv420p(IPCam ipCam, byte[] bytes, int i, int i1) {}

    @Override
    public void on_camera_ir_frame(IPCam ipCam, IR_FRAME ir_frame) {}

    @Override
    public void on_video_status_changed(IPCam ipCam) {}

    @Override
    public void on_audio_status_changed(IPCam ipCam) {}

    @Override
    public void on_speak_status_changed(IPCam ipCam) {}

    @Override
    public void on_statistic(IPCam ipCam) {}

    @Override
    public void on_camera_juyang_led_changed(IPCam ipCam) {}

    @Override
    public void on_camera_power_down_changed(IPCam ipCam) {}

    @Override
    public void on_camera_meijing_led_changed(IPCam ipCam) {}

    @Override
    public void on_camera_meijing_play_changed(IPCam ipCam) {}

    @Override
    public void on_camera_rf_changed_changed(IPCam ipCam) {}

    @Override
    public void on_camera_dijia_status_changed(IPCam ipCam) {}

    @Override
    public void on_camera_dijia_speed_changed(IPCam ipCam) {}

    @Override
    public void on_camera_dijia_power_changed(IPCam ipCam) {}

    @Override
    public void on_camera_dijia_mute_changed(IPCam ipCam) {}

    @Override
    public void on_camera_working_scenes_changed(IPCam ipCam) {}

    @Override
    public void on_camera_alarm_changed(IPCam ipCam) {}

    @Override
    public void on_camera_ewig_status_changed(IPCam ipCam) {}

    @Override
    public void on_camera_can_upgrade(IPCam ipCam) {}

    /**
     * Raw comm payloads and the results of comm registration and comm writes are ignored unless a
     * subclass overrides these callbacks.
     */
    @Override
    public void on_comm_data(IPCam ipCam, byte[] bytes) {}

    @Override
    public void on_register_comm_data_event_result(IPCam ipCam, IPCam.ERROR error) {}

    @Override
    public void on_monitored_status_changed(IPCam ipCam, String s, int i) {}

    @Override
    public void on_write_comm_result(IPCam ipCam, IPCam.ERROR error, int i) {}
}
