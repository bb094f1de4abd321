package com.dx168.framework.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 设备相关工具
 */
public class DeviceUtil {

    /**
     * True when external storage is mounted read/write.
     */
    public static boolean existSDCard() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Display width in pixels.
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
