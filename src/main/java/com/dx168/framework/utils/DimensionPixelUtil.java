package com.dx168.framework.utils;

import android.content.Context;

/**
 * dp/px 转换
 */
public class DimensionPixelUtil {

    /**
     * dp times the display density; not rounded.
     */
    public static float dip2px(Context context, float dp) {
        // At density 2.0, 16 dp gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
