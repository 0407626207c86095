package com.valsadex.bkCamera.logicrelated.encoder;

/**
 * Settings of one RecodeInstans recording.
 */
public class RecordParams {

    /** File path without extension; the recorder appends ".mp4". */
    private String recordPath;
    /** Length in milliseconds after which the recording stops by itself; 0 = until stopped. */
    private long recordDuration;
    /** True records no sound. The recorder writes video only, so this is always the case. */
    private boolean voiceClose;

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public boolean isVoiceClose() {
        return voiceClose;
    }

    public void setVoiceClose(boolean voiceClose) {
        this.voiceClose = voiceClose;
    }
}
