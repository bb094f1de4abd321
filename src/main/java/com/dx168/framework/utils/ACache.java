package com.dx168.framework.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 简单的字符串缓存: one file per key under cacheDir/ACache, so values survive a restart.
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * The app's cache, kept in the application's cache dir; instances hold no state of their own.
     */
    public static ACache get(Context context) {
        // Each call returns a new instance, and put and getAsString lock only their own instance.
        return new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
    }

    public synchronized void put(String key, String value) {
        // Recreated on every put in case the directory was removed; if it can't be created, the
        // open below fails and is logged.
        mCacheDir.mkdirs();
        // FileOutputStream truncates, so a put replaces the earlier value for that key.
        try (OutputStream out = new FileOutputStream(newFile(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.e("ACache put failed: " + e);
        }
    }

    /**
     * Returns null when the key is absent or cannot be read.
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // Decoded as UTF-8, matching put.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e("ACache read failed: " + e);
            return null;
        }
    }

    // 文件名取 key 的 hashCode
    private File newFile(String key) {
        // Keys with equal hashCode map to the same file.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }
}
