/*
 * Drives the main menu through Robolectric after logging in the seed user. Each menu button is
 * clicked in turn, and the intent it queued is checked against the expected screen. The back key
 * is then pressed twice: the first press must only warn, and the second must finish the activity.
 * start() logs in before the activity is built, so setup() creates the screen with the session
 * already in place.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main menu: each button opens its screen; back twice to leave. */
public class MainActivityTest extends AppTestBase {

    private MainActivity start() throws Exception {
        loginSeedUser();
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        MainActivity activity = start();
        // ids and screens are parallel arrays that pair entry i with entry i, so both must keep
        // the same order and length.
        int[] ids = {R.id.ib_imitate_exam, R.id.ib_profile, R.id.ib_check_points, R.id.ib_shop, R.id.ib_about};
        Class<?>[] screens = {ImitateExamActivity.class, ProfileActivity.class, CheckPointsActivity.class,
                ShopActivity.class, AboutActivity.class};
        Intent next = null;
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // Idling the main looper runs any posted click work before the started intent is read.
            shadowOf(getMainLooper()).idle();
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass sees
            // only the intent its own click started.
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // After the loop, next holds the last intent, the About one; it is used to build that
        // screen and look for the app name among its views.
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        about.getWindow().getDecorView().findViewsWithText(found, about.getString(R.string.app_name),
                View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The short pause puts the second press after the first while keeping it well inside the
        // exit window.
        Thread.sleep(20);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
