package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the com.zhy okhttputils library (not served by any registry): entry point that hands
 * out GET request builders and holds the shared OkHttpClient.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Static here; the library returns its client from the OkHttpUtils.getInstance() singleton.
     */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
