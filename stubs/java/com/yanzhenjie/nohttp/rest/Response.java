/*
 * Stand-in for the NoHttp library's response (see com.yanzhenjie.nohttp.NoHttp).
 */
package com.yanzhenjie.nohttp.rest;

/**
 * The HTTP status code (0 when no reply came) and the parsed body (null when none).
 */
public class Response<T> {
    private final int mResponseCode;
    private final T mResult;

    public Response(int responseCode, T result) {
        mResponseCode = responseCode;
        mResult = result;
    }

    public int responseCode() {
        return mResponseCode;
    }

    public T get() {
        return mResult;
    }
}
