package com.valsadex.bkCamera.logicrelated.recoder;

/**
 * A recording job run on a worker thread. When the video file is closed it reports through the
 * RecoderDelegate that the programme handed to the recorder.
 */
public abstract class RecoderVideoRunable implements Runnable {

    public interface RecoderDelegate {
        /**
         * Called once per recording, after the file is closed.
         *
         * @param ok true when a playable file was written
         */
        void onRecoderAddFrameFinish(boolean ok);
    }
}
