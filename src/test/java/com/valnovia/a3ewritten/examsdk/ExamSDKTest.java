/*
 * Tests ExamSDK's check of a version against the saved resource version, and DecompressionUtil's
 * report for a file that is not a zip. Both run under Robolectric with the application context.
 */
package com.valnovia.a3ewritten.examsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.utils.DecompressionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Resource version order and unzip failure. */
@RunWith(RobolectricTestRunner.class)
public class ExamSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void isLatestComparesSavedVersionAsNumber() throws Exception {
        // With no version saved, nothing counts as latest.
        assertFalse(ExamSDK.isLatest(context, "20250901"));
        ExamSDK.saveVersion(context, "20250901");
        // The res file is created in the resource dir before the first true result is expected.
        new File(ExamSDK.getResourceDir(context), "res").createNewFile();
        assertTrue(ExamSDK.isLatest(context, "20250901"));
        // Older or equal versions count as latest; newer ones and null do not.
        assertTrue(ExamSDK.isLatest(context, "20250831"));
        assertFalse(ExamSDK.isLatest(context, "20250902"));
        assertFalse(ExamSDK.isLatest(context, null));
        ExamSDK.saveVersion(context, "9");
        // Versions compare as numbers: 9 is less than 10, so 10 is newer, whereas as text "9"
        // would sort after "10".
        assertFalse(ExamSDK.isLatest(context, "10"));
    }

    @Test
    public void notAZipReportsFailure() throws Exception {
        File file = new File(context.getCacheDir(), "bad.zip");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a zip".getBytes("UTF-8"));
        out.close();
        // A one-element array lets the anonymous Handler write the result from its callback.
        final int[] what = {0};
        new DecompressionUtil(file, new File(context.getCacheDir(), "out").getPath(), "xxx",
                new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        what[0] = msg.what;
                    }
                }, true).start();
        // The unzip runs on its own thread and reports to the main looper, so the test polls until
        // a message arrives.
        AppTestBase.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return what[0] != 0;
            }
        });
        // A non-zip input is reported with message what 7.
        assertEquals(7, what[0]);
    }
}
