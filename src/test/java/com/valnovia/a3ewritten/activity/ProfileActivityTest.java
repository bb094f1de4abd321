/*
 * Checks the profile screen against the seed user and the test server. Fields come from the
 * logged-in user, skill comments come from result counts held by the server, and submitting sends
 * edits to the server and updates the local UserInfo. Each test opens the screen through open(),
 * which logs in first. upload() posts raw result counts straight to the server's upload URL. Saved
 * values are checked both on UserInfo.get() and on a fresh login, which covers the local copy and
 * the server copy.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Profile: user fields, skill comments from the server, saving edits. */
public class ProfileActivityTest extends AppTestBase {

    private ProfileActivity open() throws Exception {
        loginSeedUser();
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void upload(String q) throws Exception {
        // The query q is appended as is after the fixed user, level 3 and section 1 parameters;
        // close() releases the response because only the side effect is wanted.
        fetch(URLFactory.UPLOAD_RESULT + "?userName=" + PHONE + "&Level=3&Section=1&" + q).close();
    }

    @Test
    public void showsUserAndServerStats() throws Exception {
        upload("S1count=10&S1right=9&S2count=5&S2right=4&S3count=4&S3right=2");
        upload("S1count=10&S1right=9&S3count=4&S3right=3&S5count=8&S5right=5");
        final ProfileActivity a = open();
        assertEquals("Tom", text(a, R.id.et_english));
        assertEquals("2027-06-20", text(a, R.id.tv_exam));
        assertEquals("学而思", text(a, R.id.tv_training));
        // The expected comments fit counts summed over both uploads: S1 is 18 of 20 = 0.9, S2 is 4
        // of 5 = 0.8, S3 is 5 of 8 = 0.625, S5 is also 5 of 8, and S4 was never sent. waitFor
        // polls because the comments arrive after an asynchronous fetch.
        waitFor(() -> "词汇:优秀\n词组:良好\n时态:合格\n句型:需努力\n理解:合格".equals(text(a, R.id.tv_result)));
    }

    @Test
    public void savesEditsOnServerAndUser() throws Exception {
        final ProfileActivity a = open();
        ((EditText) a.findViewById(R.id.et_english)).setText(" Jerry ");
        a.findViewById(R.id.tv_exam).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 with day 15 becomes 2028-01-15 in the
        // saved test time.
        d.updateDate(2028, 0, 15);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.tv_training).performClick();
        // Picks the first entry of the training list; its text is the comefrom value asserted
        // below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        // The name was typed with spaces around it, and the saved value below is Jerry, so the
        // save trims it.
        a.findViewById(R.id.ib_submit).performClick();
        // Saving is asynchronous: the screen finishes only after the server accepts, and only then
        // are the success toast and RESULT_OK set.
        waitFor(a::isFinishing);
        assertEquals("个人信息保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        UserInfo u = UserInfo.get();
        assertEquals("Jerry|2028-01-15|新贝青少儿教育", u.getEnname() + "|" + u.getTestTime() + "|" + u.getComefrom());
        // A fresh login reads the user back from the server, which proves the edits were stored
        // there and not only in memory.
        u = loginSeedUser();
        assertEquals("Jerry|2028-01-15|新贝青少儿教育", u.getEnname() + "|" + u.getTestTime() + "|" + u.getComefrom());
    }

    @Test
    public void emptyNameOrRejectedSaveKeepsProfile() throws Exception {
        final ProfileActivity a = open();
        ((EditText) a.findViewById(R.id.et_english)).setText(" ");
        // A single space counts as no name. The click is refused with the enter-name toast before
        // any request, so idling the looper is enough.
        a.findViewById(R.id.ib_submit).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入英文名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_english)).setText("Jerry");
        // Changing the stored password makes the server refuse the save, which exercises the
        // failure path with a valid name.
        UserInfo.get().setPasswd("bad");
        a.findViewById(R.id.ib_submit).performClick();
        waitFor(() -> "个人信息保存失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After a refused save, both the local user and the server copy still hold the seed name.
        assertEquals("Tom", UserInfo.get().getEnname());
        assertEquals("Tom", loginSeedUser().getEnname());
    }
}
