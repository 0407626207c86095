/*
 * Stand-in for the NoHttp library's listener (see com.yanzhenjie.nohttp.NoHttp).
 */
package com.yanzhenjie.nohttp.rest;

/**
 * Called on the main thread: onStart, then onSucceed (any HTTP reply) or onFailed (no reply), then
 * onFinish. what is the number given to RequestQueue.add.
 */
public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
