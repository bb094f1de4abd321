package com.valnovia.a3ewritten.activity;

import android.content.Intent;
import android.widget.EditText;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.examsdk.ExamSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String phone, String pwd) {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loginUpdatesResourcesThenOpensMain() throws Exception {
        final LoginActivity activity = login(PHONE, PWD);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(500, DataManager.getInstance().getUserInfo().getLastMoney());
        assertEquals("20250901", ExamSDK.getVersion(activity));
        assertTrue(new File(ExamSDK.getResourceDir(activity), "subject/require_1a.mp3").exists());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login(PHONE, "bad");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "登录失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
