package com.valnovia.a3ewritten;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局实例，并初始化图片加载器（主页横幅需要）
 */
public class EWApp extends Application {

    private static EWApp instance;

    public static EWApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this line runs; set before the image loader starts.
        instance = this;
        // ImageLoader must be initialised once before any display call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
