/*
 * Reads files or streams into a string or a JSONObject without throwing checked exceptions. The
 * File overloads open a FileInputStream and hand it to the stream overloads, which read every byte
 * through readStream and then close the stream. Failures are printed and replaced by an empty
 * string or an empty JSONObject, so callers can't tell a missing or malformed file from empty
 * content.
 */
package com.valnovia.a3ewritten.examsdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExamUtil {

    public static JSONObject getJSONObject(File file) {
        JSONObject jsonobject;
        try {
            jsonobject = getJSONObject(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file is missing, the result is an empty object rather than null.
            jsonobject = new JSONObject();
        }
        return jsonobject;
    }

    public static JSONObject getJSONObject(InputStream is) {
        JSONObject jsonobject;
        try {
            // The whole content is read before parsing, and the JSONTokener returns the first
            // top-level value.
            jsonobject = (JSONObject) new JSONTokener(getContent(is)).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
            jsonobject = new JSONObject();
        }
        return jsonobject;
    }

    public static String getContent(File file) {
        String content ="";
        try {
            content = getContent(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static String getContent(InputStream is) {
        String result = "";
        try {
            // new String(bytes) decodes with the platform default charset, which is UTF-8 on
            // Android.
            result = new String(readStream(is));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in every case, including after a read error, so it can't be
                // reused after this call.
                is.close();
            } catch (IOException ignore) {
            }
        }
        return result;
    }

    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The loop reads into a 256-byte buffer until read returns -1. A 600-byte file needs at
        // least three reads.
        byte[] buffer = new byte[256];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

}
