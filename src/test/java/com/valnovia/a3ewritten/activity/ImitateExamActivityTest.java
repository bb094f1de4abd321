/*
 * Drives ImitateExamActivity with the seed user logged in; tap() opens it and taps the i-th
 * section row, and the tests then wait for the outcome. With 500 gold, the first section costs 60,
 * updates the gold label and opens ReadyActivity with a 12-subject Lesson. ReadyActivity then
 * starts the exam on subject 1101 and finishes. With 39 gold, the second section shows the
 * recharge prompt and charges nothing.
 */
package com.valnovia.a3ewritten.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.examsdk.Lesson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Mock exam: a section tap pays in gold and opens the ready screen, which starts the exam. */
public class ImitateExamActivityTest extends AppTestBase {

    private ImitateExamActivity tap(int i) {
        ImitateExamActivity a = Robolectric.buildActivity(ImitateExamActivity.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.ll_container)).getChildAt(i).performClick();
        // There is no idle here, so the tap's request is still pending; callers wait for it with
        // waitFor.
        return a;
    }

    @Test
    public void sectionTapTakesGoldAndReadyStartsExam() throws Exception {
        loginSeedUser();
        final ImitateExamActivity a = tap(0);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("KEY_SECTION_TYPE", 0));
        Lesson l = (Lesson) i.getSerializableExtra("data");
        assertEquals(1, l.getSection());
        assertEquals(12, l.getSubjects().size());
        // 500 minus 60 for section 1.
        assertEquals(440, server.gold(PHONE));
        // The label shows the balance after two spaces.
        assertEquals("  440", ((TextView) a.findViewById(R.id.tv_glod)).getText().toString());
        // ReadyActivity receives the intent exactly as the tap produced it, Lesson included.
        final ReadyActivity r = Robolectric.buildActivity(ReadyActivity.class, i).setup().get();
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent e = shadowOf(r).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), e.getComponent().getClassName());
        assertEquals(1, e.getIntExtra("KEY_SECTION_TYPE", 0));
        assertEquals("1101", ((Lesson) e.getSerializableExtra("data")).getSubjects().get(0).getId());
        assertTrue(r.isFinishing());
    }

    @Test
    public void tooLittleGoldShowsRechargePrompt() throws Exception {
        loginSeedUser().setLastMoney(39);
        final ImitateExamActivity a = tap(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("你的金币不够了，请充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(500, server.gold(PHONE));
        // No activity was started, so the flow stopped at the prompt.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
