/*
 * Sends form-encoded POST requests through one process-wide OkHttp client; enqueue returns at
 * once, and OkHttp runs the callback on its own worker thread.
 */
package com.zk.chameleon.channel.temp;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Posts form parameters with one shared okhttp client; the answer goes to the callback.
 */
public class HttpUtil {
    private static final HttpUtil instance = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return instance;
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into "null" and a number into its decimal text.
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
