package com.valsadex.bkCamera.logicrelated.encoder;

/**
 * Settings of one RecodeInstans recording.
 */
public class RecordParams {

    /** File path without extension; the recorder appends ".mp4". */
    private String recordPath;
    /** Length in milliseconds; 0 = until stopped, the only length the callers ask for and RecodeInstans records. */
    private long recordDuration;
    /** True records no sound. The recorder writes video only, so this is always the case. */
    private boolean voiceClose;

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setVoiceClose(boolean voiceClose) {
        this.voiceClose = voiceClose;
    }
}
