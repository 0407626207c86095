/*
 * Stand-in for the NoHttp library's request queue (see com.yanzhenjie.nohttp.NoHttp).
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Runs requests on OkHttp's threads and calls the listener back on the main thread.
 */
public class RequestQueue {
    private final OkHttpClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(OkHttpClient client) {
        mClient = client;
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mMainHandler.post(() -> listener.onStart(what));
        okhttp3.Request call = new okhttp3.Request.Builder().url(request.url())
                .method(request.getRequestMethod().name(), null).build();
        mClient.newCall(call).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Response<T> response = new Response<>(0, null);
                mMainHandler.post(() -> {
                    listener.onFailed(what, response);
                    listener.onFinish(what);
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) {
                try {
                    Response<T> response = new Response<>(reply.code(), request.parseResponse(reply.body().bytes()));
                    mMainHandler.post(() -> {
                        listener.onSucceed(what, response);
                        listener.onFinish(what);
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    reply.close();
                }
            }
        });
    }
}
