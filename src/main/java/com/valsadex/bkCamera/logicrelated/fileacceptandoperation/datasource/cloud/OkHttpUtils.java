/*
 * Downloads one URL at a time into a local file through a single shared OkHttpClient, reporting
 * progress, success or failure through a ResultListener. getInstance builds the one instance
 * lazily under a lock. download cancels the call held in currentCall before enqueuing a new one,
 * so starting a download stops the previous one. Listener callbacks run on OkHttp's worker
 * threads, not on the caller's thread.
 */
package com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private final OkHttpClient okHttpClient;
    private static OkHttpUtils instans = null;
    private static Lock reentantLock = new ReentrantLock();

    public static OkHttpUtils getInstance() {
        //双重检测
        if (instans == null) {
            try {
                reentantLock.lock();
                if (instans == null) {
                    instans = new OkHttpUtils();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instans;
    }

    private OkHttpUtils() {
        this.okHttpClient = new OkHttpClient();
    }

    /**
     * Holds only the most recent call; download replaces it and cancel clears it.
     */
    private Call currentCall;//当前的请求
    public void download(String path, final String filePath, final String fileName, final ResultListener downLoadListener) {
        final Request request = new Request.Builder().url(path).build();
        //取消上一次的任务
        cancel();
        currentCall = okHttpClient.newCall(request);
        // enqueue returns at once; a call cancelled later reports through its own onFailure, so
        // the earlier download's listener gets faild.
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downLoadListener.faild(e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error answer (404, 500 ...) ends in faild before any file is written.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, which turns progress
                    // reporting off for this download.
                    long total = response.body().contentLength();
                    File file = new File(filePath, fileName);
                    // FileOutputStream truncates an existing file of the same name and writes from
                    // the start.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes received, e.g. 512 of 2048 bytes gives 25. It is
                        // reported after every chunk of up to 2048 bytes, when the length is known.
                        if (total > 0) {
                            // The cast truncates, so 1 of 3 bytes gives 33, and the final chunk
                            // gives 100.
                            int progress = (int) (sum * 1.0f / total * 100);
                            downLoadListener.progress(progress);
                        }
                    }
                    fos.flush();
                    // suss runs after the flush but before the streams are closed in the finally
                    // block.
                    downLoadListener.suss(file.getPath());
                } catch (Exception e) {
                    // Any exception in the try block, including one thrown by progress or suss,
                    // ends here; a partly written file is not removed.
                    downLoadListener.faild(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    //取消上一次的请求
    public void cancel() {
        // Does nothing when no call is held; otherwise cancels that call and forgets it.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    /**
     * Exposes the shared client, so other requests can reuse its connection pool and dispatcher.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * All three methods are invoked on an OkHttp background thread, so UI work must be posted to
     * the main thread.
     */
    public interface ResultListener {
        void faild(Exception e);//失败的回调
        void suss(String filePath);//下载成功的回调
        void progress(int progress);//进度
    }
}
