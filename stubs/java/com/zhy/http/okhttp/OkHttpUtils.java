package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the com.zhy okhttputils library (not served by any registry): entry point that hands
 * out GET request builders and holds the shared OkHttpClient.
 */
public class OkHttpUtils {
    private static volatile OkHttpClient client;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** Replaces the shared client (e.g. a test can install one with an interceptor). */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }
}
