/*
 * Walks registration: the test server sends an SMS code to a phone number, and the code is checked
 * on the first page. PerfectInfoFragment's form then creates the account, and the activity returns
 * the phone as its result. The activity is built in a field initializer, and JUnit makes a new
 * instance per test, so each test gets a fresh screen. click() idles the looper and, when given a
 * toast, checks it against the latest one. set() writes through TextView, so it serves both edit
 * fields and picker labels. Two tests call next() directly to reach the form without the SMS step.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.fragment.PerfectInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: SMS code check, then the profile form creates the account; network errors. */
public class RegisterActivityTest extends AppTestBase {
    private static final String NEW = "13900139000";

    private final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();

    private void set(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id, String toast) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    private void submitForm(String pwd) {
        set(R.id.et_pwd, pwd);
        set(R.id.et_realname, "李四");
        set(R.id.et_english, "Li Si");
        set(R.id.tv_sex, "男");
        set(R.id.tv_birthday, "2008-05-01");
        set(R.id.tv_exam, "2025-12-01");
        set(R.id.tv_training, "其他");
        // Only the empty password has an immediate toast to check; a filled form goes to the
        // server, and the caller waits for its outcome.
        click(R.id.ib_submit, pwd.isEmpty() ? "请输入密码" : null);
    }

    @Test
    public void verifiedPhoneRegistersAndIsReturned() throws Exception {
        set(R.id.et_phone, NEW);
        click(R.id.btn_code, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSms() != null;
            }
        });
        // The code is whatever follows the last 是 in the SMS text, because the greedy .* swallows
        // everything before it.
        String code = server.lastSms().replaceAll(".*是", "");
        set(R.id.et_code, code + "1");
        // The code with an extra digit appended must be refused before the correct one is
        // accepted.
        click(R.id.ib_submit, "验证码不正确");
        set(R.id.et_code, code);
        click(R.id.ib_submit, "手机验证通过");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_root) instanceof PerfectInfoFragment);
        // An empty password is refused first, then the same form is sent with a real one.
        submitForm("");
        submitForm("abc123");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(NEW, shadowOf(activity).getResultIntent().getStringExtra("data"));
        // A new account starts with 0 gold on the server, unlike the seed user's 500.
        assertEquals(0, server.gold(NEW));
    }

    @Test
    public void networkErrorsLeaveCodeButtonAndFormUsable() throws Exception {
        // With the server stopped, every request fails at the network level.
        server.stop();
        set(R.id.et_phone, NEW);
        click(R.id.btn_code, null);
        waitFor(() -> "网络异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed code request, the button and phone field stay enabled so the user can
        // retry.
        assertTrue(activity.findViewById(R.id.btn_code).isEnabled());
        assertTrue(activity.findViewById(R.id.et_phone).isEnabled());
        activity.next(NEW);
        shadowOf(getMainLooper()).idle();
        // The reset matters because the next expected toast text equals the earlier one; without
        // it, waitFor would pass at once on the old toast.
        ShadowToast.reset();
        submitForm("abc123");
        waitFor(() -> "网络异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the submit must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badPhoneAndTakenPhoneAreRefused() throws Exception {
        set(R.id.et_phone, "1380013800");
        // Ten digits are rejected locally, so no SMS reaches the server.
        click(R.id.btn_code, "请输入正确的手机号");
        assertNull(server.lastSms());
        // The seed user's phone is already registered, so the form submit must fail and the seed
        // gold must stay at 500.
        activity.next(PHONE);
        shadowOf(getMainLooper()).idle();
        submitForm(PWD);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "注册失败!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(500, server.gold(PHONE));
    }
}
