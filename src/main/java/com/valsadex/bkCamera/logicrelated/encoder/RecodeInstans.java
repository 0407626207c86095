package com.valsadex.bkCamera.logicrelated.encoder;

import android.graphics.Bitmap;

import com.valsadex.bkCamera.logicrelated.recoder.ValsadexRecoderInstanse;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;

/**
 * Records the frames of a live camera as an MP4 file at a fixed frame rate. Frames arrive at the
 * camera's own pace, so each is repeated or skipped to keep the video in real time. Encoding is
 * done by ValsadexRecoderInstanse, which also scales each frame to the recording size.
 */
public class RecodeInstans {

    private static final RecodeInstans INSTANCE = new RecodeInstans();

    private RecodeEndInterface mEnd;
    private String mPath;
    private volatile boolean mEncoding;
    private int mFps;
    private long mStartTime;
    private long mFrames;

    public interface RecodeEndInterface {
        /** Called once the file is closed, with its path (the given path plus ".mp4"). */
        void recoderEnd(String finalPath);

        /** Called from startRecording when the encoder can't be opened. */
        void initMediaCodecFaild(int type, int width, int height, int fps);
    }

    public static RecodeInstans getInstance() {
        return INSTANCE;
    }

    /** Starts recording width x height frames at fps to params' path with ".mp4" appended. */
    public synchronized void startRecording(RecordParams params, int width, int height, int fps,
                                            final RecodeEndInterface end) {
        final String path = params.getRecordPath() + Constant.SAVE_VIDEO_SUFFIX;
        mEnd = end;
        mPath = path;
        mFps = fps;
        mFrames = 0;
        mStartTime = System.nanoTime() / 1000000;
        mEncoding = ValsadexRecoderInstanse.getInstance().startRecoder(width, height, width, height, fps,
                false, false, false, path, ok -> end.recoderEnd(path));
        if (!mEncoding) {
            end.initMediaCodecFaild(0, width, height, fps);
        }
    }

    /** Adds the camera's current frame, scaled to the recording size. */
    public void setFram(Bitmap bitmap) {
        if (!mEncoding || bitmap == null) {
            return;
        }
        // Frame slots due by now; the first frame fills slot 0.
        long due = (System.nanoTime() / 1000000 - mStartTime) * mFps / 1000 + 1;
        while (mFrames < due && mEncoding) {
            ValsadexRecoderInstanse.getInstance().addRecoderFrame(bitmap);
            mFrames++;
        }
    }

    /**
     * Closes the file; recoderEnd follows once it is written. When the encoder never opened,
     * recoderEnd is called at once, and the caller finds no valid file there.
     */
    public synchronized void stopRecording() {
        RecodeEndInterface end = mEnd;
        mEnd = null;
        if (end == null) {
            return;
        }
        if (mEncoding) {
            mEncoding = false;
            ValsadexRecoderInstanse.getInstance().stopRecoder();
        } else {
            end.recoderEnd(mPath);
        }
    }
}
