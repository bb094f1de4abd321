/*
 * Feeds ResultActivity a Lesson with answers filled in and checks the counts, score bar,
 * per-question list, comments, server average and uploaded result, plus the retake path. Lessons
 * come from ExamActivityTest.lesson, and start() passes the section and lesson through the extras
 * the activity reads. retake() clicks submit, idles so the confirm dialog exists, and presses its
 * negative button. The rest of that flow is asynchronous, so the tests wait on started activities
 * or toasts.
 */
package com.valnovia.a3ewritten.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.examsdk.Lesson;
import com.valnovia.a3ewritten.examsdk.Subject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Result screen: counts, score, comments, average, upload and retake. */
public class ResultActivityTest extends AppTestBase {

    private ResultActivity start(int section, Lesson lesson) throws Exception {
        loginSeedUser();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("KEY_SECTION_TYPE", section).putExtra("data", lesson);
        return Robolectric.buildActivity(ResultActivity.class, i).setup().get();
    }

    private static String text(BaseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void retake(ResultActivity a) {
        a.findViewById(R.id.ib_submit).performClick();
        shadowOf(getMainLooper()).idle();
        // The retake action sits on the dialog's negative button, not the positive one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void showsScoreAverageAndUploadsAnswers() throws Exception {
        Lesson l = ExamActivityTest.lesson(1);
        for (Subject s : l.getSubjects()) {
            // Every subject first gets its own right answer, so only the three edits below are
            // wrong.
            s.addAttribute("USER_ANSWER", s.getAns());
        }
        // Three answers are wrong: subject 0 answered C, subject 2 left blank and subject 11
        // answered A. That leaves 9 of 12 right, and 9 / 12 = 75 %, the expected progress of the
        // score bar.
        l.getSubjects().get(0).addAttribute("USER_ANSWER", "C");
        l.getSubjects().get(2).removeAttribute("USER_ANSWER");
        l.getSubjects().get(11).addAttribute("USER_ANSWER", "A");
        ResultActivity a = start(1, l);
        assertEquals("总的题数: 12", text(a, R.id.tv_total));
        assertEquals("答对题数: 9", text(a, R.id.tv_correct));
        assertEquals(75, ((SeekBar) a.findViewById(R.id.esb_dqcj)).getProgress());
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(12, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // Row 0 shows sequence 1, the user's C and the right answer A.
        assertEquals("1 C A", ((TextView) row.findViewById(R.id.tv_seq)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_my_answer)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_correct_answer)).getText());
        assertEquals("词汇:合格\n词组:良好\n时态:优秀\n句型:优秀\n理解:合格", text(a, R.id.tv_result));
        final SeekBar avg = a.findViewById(R.id.esb_ztpjcj);
        // The average bar and the upload both complete asynchronously; waiting on both keeps the
        // later asserts from racing them.
        waitFor(() -> avg.getProgress() > 0 && server.results().size() == 1);
        assertTrue("seed average 70, or 71 with this upload", avg.getProgress() == 70 || avg.getProgress() == 71);
        Map<String, String> r = server.results().get(0);
        // Each entry is id_flag_answer, with flag 1 for right; the blank subject 1103 gives
        // 1103_0_ with nothing after the flag.
        assertTrue(r.get("Quresult").startsWith("1101_0_C,1102_1_B,1103_0_,1201_1_B,"));
        assertTrue(r.get("Quresult").endsWith(",1502_1_B,1503_0_A"));
        // Score carries the same 75 as the bar.
        assertEquals("75", r.get("Score"));
        assertEquals("13/10 8/7 28/22", r.get("S1count") + "/" + r.get("S1right") + " " + r.get("S2count") + "/"
                + r.get("S2right") + " " + r.get("S5count") + "/" + r.get("S5right"));
        assertEquals("1", r.get("Section"));
        assertEquals(PHONE, r.get("userName"));
    }

    @Test
    public void retakeReloadsPaysAndStartsExam() throws Exception {
        final ResultActivity a = start(2, ExamActivityTest.lesson(2));
        retake(a);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent e = shadowOf(a).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), e.getComponent().getClassName());
        assertEquals(2, e.getIntExtra("KEY_SECTION_TYPE", 0));
        // The retake reloads the section from the server, so the exam receives a lesson whose
        // first subject is 2101.
        assertEquals("2101", ((Lesson) e.getSerializableExtra("data")).getSubjects().get(0).getId());
        // A retake costs 40 of the seed user's 500 gold, both on the server and in the cached
        // UserInfo.
        assertEquals(460, server.gold(PHONE));
        assertEquals(460, DataManager.getInstance().getUserInfo().getLastMoney());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedRetakeLoadSaysSoAndClosesProgress() throws Exception {
        final ResultActivity a = start(2, ExamActivityTest.lesson(2));
        // Switching the section extra to 9 makes the retake reload fail.
        a.setIntent(new Intent(a.getIntent()).putExtra("KEY_SECTION_TYPE", 9));
        retake(a);
        waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A failed load charges nothing, so gold stays at 500.
        assertEquals(500, server.gold(PHONE));
    }
}
