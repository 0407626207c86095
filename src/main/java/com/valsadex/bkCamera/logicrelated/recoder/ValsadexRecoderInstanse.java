package com.valsadex.bkCamera.logicrelated.recoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the frames handed in as an H.264 MP4 file. Each frame is scaled to the output size on
 * the caller's thread; the YUV conversion, encoding and muxing run on a worker thread. Frame n
 * gets the presentation time n / fps, so callers feed frames at the rate they pass in.
 */
public class ValsadexRecoderInstanse {

    private static final String TAG = "ValsadexRecoder";
    private static final ValsadexRecoderInstanse INSTANCE = new ValsadexRecoderInstanse();

    private volatile Session mSession;

    public static ValsadexRecoderInstanse getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the encoder and the file at path and starts the worker. Frames of srcW x srcH are
     * scaled to outW x outH (rounded down to even sizes). Returns false when the encoder or the
     * file can't be opened; nothing is recorded then.
     */
    public synchronized boolean startRecoder(int srcW, int srcH, int outW, int outH, int fps, boolean b1,
                                             boolean b2, boolean b3, String path,
                                             RecoderVideoRunable.RecoderDelegate delegate) {
        stopRecoder();
        try {
            mSession = new Session(outW & ~1, outH & ~1, fps, path, delegate);
        } catch (Exception e) {
            Log.e(TAG, "startRecoder failed: " + e);
            return false;
        }
        new Thread(mSession, "ValsadexRecoder").start();
        return true;
    }

    /** Adds one frame; ignored when nothing is recording. */
    public void addRecoderFrame(Bitmap bitmap) {
        Session session = mSession;
        if (session == null || bitmap == null) {
            return;
        }
        Bitmap frame = Bitmap.createScaledBitmap(bitmap, session.mWidth, session.mHeight, true);
        int[] pixels = new int[session.mWidth * session.mHeight];
        frame.getPixels(pixels, 0, session.mWidth, 0, 0, session.mWidth, session.mHeight);
        if (frame != bitmap) {
            frame.recycle();
        }
        try {
            // Once the worker has ended (after stopRecoder or an encoder error) the frame is dropped.
            while (!session.mDone && !session.mQueue.offer(pixels, 100, TimeUnit.MILLISECONDS)) {
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Adds one encoded (JPEG) frame. */
    public void addRecoderFrame(byte[] data) {
        if (mSession != null && data != null) {
            addRecoderFrame(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    /**
     * Ends the recording: the worker encodes the queued frames, closes the file and then calls
     * onRecoderAddFrameFinish. Does nothing when nothing is recording.
     */
    public synchronized void stopRecoder() {
        Session session = mSession;
        mSession = null;
        if (session != null) {
            try {
                while (!session.mDone && !session.mQueue.offer(new int[0], 100, TimeUnit.MILLISECONDS)) {
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** One recording: its encoder, muxer and frame queue. An empty array ends it. */
    private static class Session extends RecoderVideoRunable {
        final int mWidth, mHeight, mFps;
        final BlockingQueue<int[]> mQueue = new ArrayBlockingQueue<>(3);
        private final MediaCodec mCodec;
        private final MediaMuxer mMuxer;
        private final RecoderVideoRunable.RecoderDelegate mDelegate;
        private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
        volatile boolean mDone;
        private int mTrack = -1;
        private long mFrames, mWritten;

        Session(int width, int height, int fps, String path, RecoderVideoRunable.RecoderDelegate delegate)
                throws Exception {
            mWidth = width;
            mHeight = height;
            mFps = fps > 0 ? fps : 15;
            mDelegate = delegate;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            try {
                mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mCodec.start();
                mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                mCodec.release();
                throw e;
            }
        }

        @Override
        public void run() {
            boolean ok = false;
            try {
                boolean end = false;
                while (!end) {
                    int[] pixels = mQueue.take();
                    end = pixels.length == 0;
                    int index;
                    while ((index = mCodec.dequeueInputBuffer(10000)) < 0) {
                        drain(false);
                    }
                    int size = end ? 0 : fillInput(index, pixels);
                    mCodec.queueInputBuffer(index, 0, size, mFrames * 1000000L / mFps,
                            end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    mFrames++;
                    drain(end);
                }
                ok = mWritten > 0;
            } catch (Exception e) {
                Log.e(TAG, "encoding failed: " + e);
            }
            mDone = true;
            try {
                mCodec.stop();
                if (mTrack >= 0) {
                    mMuxer.stop();
                }
            } catch (Exception e) {
                ok = false;
            }
            mCodec.release();
            mMuxer.release();
            if (mDelegate != null) {
                mDelegate.onRecoderAddFrameFinish(ok);
            }
        }

        /** Moves encoded output into the muxer; at the end waits (up to ~2 s) for end of stream. */
        private void drain(boolean end) {
            for (int idle = 0; idle < 200; ) {
                int index = mCodec.dequeueOutputBuffer(mInfo, end ? 10000 : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!end) {
                        return;
                    }
                    idle++;
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mTrack = mMuxer.addTrack(mCodec.getOutputFormat());
                    mMuxer.start();
                } else if (index >= 0) {
                    ByteBuffer data = mCodec.getOutputBuffer(index);
                    boolean config = (mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && mInfo.size > 0 && mTrack >= 0) {
                        data.position(mInfo.offset);
                        data.limit(mInfo.offset + mInfo.size);
                        mMuxer.writeSampleData(mTrack, data, mInfo);
                        mWritten++;
                    }
                    mCodec.releaseOutputBuffer(index, false);
                    if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }

        /**
         * Writes the frame as YUV 4:2:0 (BT.601) into input buffer index: through its Image planes
         * when the codec gives one, else as NV12 (semi-planar) in the plain buffer.
         */
        private int fillInput(int index, int[] argb) {
            Image image = mCodec.getInputImage(index);
            if (image != null) {
                Image.Plane[] p = image.getPlanes();
                toYuv(argb, p[0].getBuffer(), 0, p[0].getRowStride(), p[0].getPixelStride(),
                        p[1].getBuffer(), p[2].getBuffer(), 0, p[1].getRowStride(), p[1].getPixelStride());
            } else {
                ByteBuffer buffer = mCodec.getInputBuffer(index);
                buffer.clear();
                int ySize = mWidth * mHeight;
                toYuv(argb, buffer, 0, mWidth, 1, buffer, buffer, ySize, mWidth, 2);
                buffer.position(0).limit(ySize * 3 / 2);
            }
            return mWidth * mHeight * 3 / 2;
        }

        /** V is written one byte after U in the same row when the buffers are the same (NV12). */
        private void toYuv(int[] argb, ByteBuffer y, int yOff, int yRow, int yPix,
                           ByteBuffer u, ByteBuffer v, int cOff, int cRow, int cPix) {
            int vOff = cOff + (u == v ? 1 : 0);
            for (int j = 0; j < mHeight; j++) {
                for (int i = 0; i < mWidth; i++) {
                    int c = argb[j * mWidth + i];
                    int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                    y.put(yOff + j * yRow + i * yPix, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                    if ((j & 1) == 0 && (i & 1) == 0) {
                        int at = (j / 2) * cRow + (i / 2) * cPix;
                        u.put(cOff + at, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                        v.put(vOff + at, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    }
                }
            }
        }
    }
}
