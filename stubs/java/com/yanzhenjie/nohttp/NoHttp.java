/*
 * Stand-in for the NoHttp library, which no package registry serves: the few calls the app makes,
 * done with OkHttp.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

public class NoHttp {
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(client);
    }

    /**
     * A request whose reply body is read as UTF-8 text.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            public String parseResponse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }
}
