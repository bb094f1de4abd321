package com.valnovia.a3ewritten;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.basic.ObjBean;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import examserver.ExamServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the servers' stand-in with fresh seed data for each test; helpers to wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800138000";
    protected static final String PWD = "123456";

    protected ExamServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is started from the seed directory for every test, so gold spent in one
        // test cannot carry into the next.
        server = ExamServer.start(new File("stubs/server/data"));
        // Cleared so that a user kept by an earlier test does not count as logged in.
        DataManager.getInstance().clearData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle. Once 10 s pass, assertTrue fails the test
        // instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A plain GET to the servers' stand-in, outside the app. */
    public static Response fetch(String url) throws Exception {
        // execute blocks until the response arrives. The caller must close the returned Response,
        // as the try-with-resources blocks here do.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    /** Logs the seed account in on the server and keeps the user, as LoginActivity does. */
    protected UserInfo loginSeedUser() throws Exception {
        try (Response response = fetch(URLFactory.URL_USER + "?cmd=1&userid=" + PHONE + "&passwd=" + PWD)) {
            // The TypeToken keeps the generic ObjBean<UserInfo> type for Gson, and the user is
            // read from its obj.
            ObjBean<UserInfo> bean = new Gson().fromJson(response.body().string(),
                    new TypeToken<ObjBean<UserInfo>>() { }.getType());
            DataManager.getInstance().setUserInfo(bean.getObj());
            return bean.getObj();
        }
    }
}
