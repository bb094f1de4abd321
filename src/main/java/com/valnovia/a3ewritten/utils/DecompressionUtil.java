package com.valnovia.a3ewritten.utils;

import android.os.Handler;

import com.dx168.framework.utils.Logger;

import net.lingala.zip4j.ZipFile;

import java.io.File;

/**
 * 在独立线程中解压资源包：成功后给 handler 发消息 6，失败发消息 7
 */
public class DecompressionUtil {
    public static final int MSG_UNZIP_SUCCESS = 6;
    public static final int MSG_UNZIP_FAILED = 7;

    private final File zipFile;
    private final String destDir;
    private final String password;
    private final Handler handler;
    /**
     * true: 解压成功后删除压缩包
     */
    private final boolean deleteZip;

    public DecompressionUtil(File zipFile, String destDir, String password, Handler handler, boolean deleteZip) {
        this.zipFile = zipFile;
        this.destDir = destDir;
        this.password = password;
        this.handler = handler;
        this.deleteZip = deleteZip;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null password throws here and is reported as MSG_UNZIP_FAILED.
                    ZipFile zip = new ZipFile(zipFile, password.toCharArray());
                    zip.extractAll(destDir);
                    if (deleteZip) {
                        // The delete result is ignored; success is reported even if the zip stays.
                        zipFile.delete();
                    }
                    // Sent from the worker thread; the handler's looper decides where it is
                    // handled.
                    handler.sendEmptyMessage(MSG_UNZIP_SUCCESS);
                } catch (Exception e) {
                    Logger.e("unzip failed: " + e);
                    handler.sendEmptyMessage(MSG_UNZIP_FAILED);
                }
            }
        }, "unzip").start();
    }
}
