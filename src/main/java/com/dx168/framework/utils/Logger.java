package com.dx168.framework.utils;

import android.util.Log;

/**
 * 日志工具, thin wrapper over android.util.Log with a default tag.
 */
public class Logger {
    /**
     * Used by the one-argument d and by e, which has no tag overload.
     */
    private static final String TAG = "Logger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
