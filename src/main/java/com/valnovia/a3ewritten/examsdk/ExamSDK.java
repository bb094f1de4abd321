package com.valnovia.a3ewritten.examsdk;

import android.content.Context;
import android.os.Environment;

import com.dx168.framework.utils.ACache;
import com.dx168.framework.utils.DeviceUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Locates downloaded exam resources on disk and tracks which resource version is installed.
 */
public class ExamSDK implements ExamConstants {

    private static final String KEY_RES_VERSION = "KEY_RES_VERSION";
    public static final String ZIP_FILE_NAME = "3ewritten_resource.zip";

    /**
     * Prefers <external storage>/<package>. It uses <filesDir>/<package> when that directory
     * cannot be created or no SD card is present. The result can differ between calls if storage
     * state changes.
     */
    public static File getRootDir(Context context) {
        File rootDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        boolean mkdir = rootDir.exists();
        if (!mkdir) {
            mkdir = rootDir.mkdirs();
        }
        // fall back to internal storage when external storage is unusable
        if (!mkdir || !DeviceUtil.existSDCard()) {
            rootDir = new File(context.getFilesDir(), context.getPackageName());
        }
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    public static File getResourceDir(Context context) {
        File resDir = new File(getRootDir(context), "ExamResource");
        if (!resDir.exists()) {
            resDir.mkdirs();
        }
        return resDir;
    }

    /**
     * A leading "/" is forced, so "a.mp3" and "/a.mp3" both resolve to
     * <resourceDir>/subject//a.mp3.
     */
    public static File getResource(Context context, String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return new File(getResourceDir(context), "subject/" + path);
    }

    public static final String getVersion(Context context) {
        return ACache.get(context).getAsString(KEY_RES_VERSION);
    }

    public static final void saveVersion(Context context, String version) {
        ACache.get(context).put(KEY_RES_VERSION, version);
    }

    /**
     * Versions are numbers: a shorter one is the smaller, so "9" comes before "10", and ones of the
     * same length compare as strings. Returns true only when the new version is not greater than
     * the saved one and the resource directory holds files. A null version on either side yields
     * false.
     */
    public static final boolean isLatest(Context context, String newVersion) {
        if (newVersion != null) {
            String oldVersion = getVersion(context);
            if (oldVersion != null) {
                int order = newVersion.length() != oldVersion.length()
                        ? newVersion.length() - oldVersion.length() : newVersion.compareTo(oldVersion);
                if (order <= 0) {
                    String[] files = getResourceDir(context).list();
                    return files != null && files.length > 0;
                }
            } else return false;
        }
        return false;
    }

    /**
     * Wraps the builder's IOException in an unchecked exception so callers need no try/catch.
     */
    public static Lesson getLesson(final Context context, final int level, final int section, JSONObject lessonData) {
        try {
            return new LessonBuilder().buildLesson(context, level, section, lessonData);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
