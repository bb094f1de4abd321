/*
 * Drives LoginActivity against the local server. login() fills in the phone and password, taps
 * login and runs posted tasks once. waitFinishing waits until the activity finishes, then checks
 * that MainActivity was started next. Tests cover a first login that downloads and unpacks the
 * resources, refused blank or wrong credentials, a login that skips the download and remembers the
 * phone, and a phone passed back from registration.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.examsdk.ExamSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login: credentials, resource update, remembered and registered phone. */
public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String phone, String pwd) {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        // Only tasks already queued run here; callers wait for server replies themselves.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String phoneOf(Activity activity) {
        return ((EditText) activity.findViewById(R.id.et_phone)).getText().toString();
    }

    private static void waitFinishing(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginUpdatesResourcesThenOpensMain() throws Exception {
        final LoginActivity activity = login(PHONE, PWD);
        waitFinishing(activity);
        // The server's 500 gold is stored with the user.
        assertEquals(500, DataManager.getInstance().getUserInfo().getLastMoney());
        // The saved version now equals the server's, and a file from the archive exists, so the
        // archive was fetched and unpacked.
        assertEquals("20250901", ExamSDK.getVersion(activity));
        assertTrue(new File(ExamSDK.getResourceDir(activity), "subject/require_1a.mp3").exists());
    }

    @Test
    public void emptyOrWrongCredentialsAreRefused() throws Exception {
        login("", PWD);
        // Blank fields are refused at once with a toast, without waiting for the network.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login(PHONE, "bad");
        // A wrong password needs a server round trip, so the failure toast has to be awaited.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "登录失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No user is kept after the failed logins.
        assertNull(DataManager.getInstance().getUserInfo());
    }

    @Test
    public void currentResourcesSkipDownloadAndPhoneIsRemembered() throws Exception {
        // With the server's version already saved and a file in the resource directory, login goes
        // on without downloading.
        ExamSDK.saveVersion(RuntimeEnvironment.getApplication(), "20250901");
        new File(ExamSDK.getResourceDir(RuntimeEnvironment.getApplication()), "res").createNewFile();
        LoginActivity activity = login(PHONE, PWD);
        waitFinishing(activity);
        // Neither the unpacked subject folder nor the zip exists, which shows no download took
        // place.
        assertFalse(new File(ExamSDK.getResourceDir(activity), "subject").exists());
        assertFalse(new File(ExamSDK.getRootDir(activity), ExamSDK.ZIP_FILE_NAME).exists());
        // A new LoginActivity shows the phone from the last successful login.
        assertEquals(PHONE, phoneOf(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }

    @Test
    public void phoneFromRegistrationFillsPhone() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_register).performClick();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        // Simulates RegisterActivity returning RESULT_OK with the new phone in its data extra.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", "13900139000"));
        assertEquals("13900139000", phoneOf(activity));
    }
}
