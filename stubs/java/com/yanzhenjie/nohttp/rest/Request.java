/*
 * Stand-in for the NoHttp library's request (see com.yanzhenjie.nohttp.NoHttp).
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * A URL, a method, and how the reply body becomes a T.
 */
public abstract class Request<T> {
    private final String mUrl;
    private final RequestMethod mMethod;

    public Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mMethod;
    }

    public abstract T parseResponse(byte[] body);
}
