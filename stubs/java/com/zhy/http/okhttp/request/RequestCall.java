/*
 * The params are appended as query parameters to the parsed url, and a malformed url makes
 * HttpUrl.get throw from execute itself, before any callback. A non-2xx code becomes an
 * IOException that goes to onError, as does any exception from parseNetworkResponse. onAfter runs
 * after both onResponse and onError, and the response body is closed once parsing ends.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the com.zhy okhttputils library (not served by any registry): a built GET request;
 * execute() enqueues it on the shared OkHttpClient and reports to the Callback on the main looper
 * (parseNetworkResponse runs on the OkHttp worker thread).
 */
public class RequestCall {
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final int id = 0;

    public RequestCall(String url, Object tag, Map<String, String> params) {
        this.url = url;
        this.tag = tag;
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    public void execute(Callback cb) {
        final Callback<Object> callback = (Callback<Object>) cb;
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        final Request request = new Request.Builder().url(urlBuilder.build()).tag(tag).get().build();
        // Posted (or run directly on the main thread) before enqueueing, so it precedes the result.
        postMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResponse(result, id);
                            } finally {
                                callback.onAfter(id);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void deliverError(final Callback<Object> callback, final Call call, final Exception e) {
        postMain(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(call, e, id);
                } finally {
                    callback.onAfter(id);
                }
            }
        });
    }

    private static void postMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
