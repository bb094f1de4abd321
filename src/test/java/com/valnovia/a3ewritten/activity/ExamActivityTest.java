/*
 * Exercises ExamActivity with lessons built from the local server's subject JSON for a section.
 * start() passes the section number and the Lesson as intent extras and keeps the controller, so
 * end() can destroy the activity after each test. Helpers tap views and then run posted
 * main-looper tasks, or read an option row by index. handIn confirms through the first item of the
 * latest dialog and returns the subjects carried to ResultActivity. Tests cover answers kept while
 * paging, the hand-in button, the countdown and its pause, time running out, audio across a pause,
 * and the order of the listening audio.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnovia.a3ewritten.AppTestBase;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.examsdk.ExamSDK;
import com.valnovia.a3ewritten.examsdk.Lesson;
import com.valnovia.a3ewritten.examsdk.MediaItem;
import com.valnovia.a3ewritten.examsdk.Subject;
import com.valnovia.a3ewritten.view.SubjectChoiceGroupView;

import net.lingala.zip4j.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Exam screen: answers across pages, option limits, timer and pause, time up, audio order and pause, hand-in. */
public class ExamActivityTest extends AppTestBase {
    /**
     * Set by start(); it stays null in a test that never starts an activity, and end() then skips
     * it.
     */
    private ActivityController<ExamActivity> c;

    /**
     * Fetches section s from the local server on every call, so each start gets its own Lesson
     * object built by ExamSDK.
     */
    static Lesson lesson(int s) throws Exception {
        try (Response r = fetch(URLFactory.URL_GET_SUBJECT + s)) {
            return ExamSDK.getLesson(RuntimeEnvironment.getApplication(), 3, s, new JSONObject(r.body().string()));
        }
    }

    private ExamActivity start(int s) throws Exception {
        return start(s, lesson(s));
    }

    /**
     * setup() drives the activity through create, start and resume, so the first question is on
     * screen when this returns.
     */
    private ExamActivity start(int s, Lesson l) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)
                .putExtra("KEY_SECTION_TYPE", s).putExtra("data", l);
        c = Robolectric.buildActivity(ExamActivity.class, i).setup();
        return c.get();
    }

    @After
    public void end() {
        if (c != null) {
            c.destroy();
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Index 0 is option A; the tests pick b with index 1 and C with index 2.
     */
    private static View item(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.rl_scg_container)).getChildAt(i);
    }

    /**
     * Item 0 of the hand-in dialog confirms. The activity must then start ResultActivity and
     * finish, and the answers are read back from the Lesson in the data extra.
     */
    private static List<Subject> handIn(Activity a) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return ((Lesson) i.getSerializableExtra("data")).getSubjects();
    }

    private static void next(Activity a, int n) {
        for (int i = 0; i < n; i++) {
            click(a, R.id.rl_next_subject);
        }
    }

    @Test
    public void answersKeptAcrossPagesAndHandedInFromLast() throws Exception {
        ExamActivity a = start(3);
        SubjectChoiceGroupView scg = a.findViewById(R.id.scg);
        // Picks option b on the first question; leaving the question and coming back must keep the
        // choice.
        item(a, 1).performClick();
        next(a, 1);
        click(a, R.id.rl_pre_subject);
        assertEquals("b", scg.getValue());
        // Four steps on from question 2 is question 5, which starts empty and allows only its
        // first two options, so index 1 is enabled and index 2 is not.
        next(a, 4);
        assertEquals("", scg.getValue());
        assertTrue(item(a, 1).isEnabled());
        assertFalse(item(a, 2).isEnabled());
        next(a, 1);
        // Question 6 takes a written answer; the same EditText serves the later written question,
        // so its text must be swapped on each page change.
        EditText et = a.findViewById(R.id.et_answer);
        assertEquals(View.VISIBLE, et.getVisibility());
        et.setText("Lucky");
        next(a, 1);
        // On question 7 the field starts empty, though it held Lucky a moment before.
        assertEquals("", et.getText().toString());
        et.setText("cats");
        click(a, R.id.rl_pre_subject);
        assertEquals("Lucky", et.getText().toString());
        next(a, 1);
        assertEquals("cats", et.getText().toString());
        next(a, 1);
        // The title now shows question 8 of 8, the last one, where option index 3 is enabled.
        assertEquals("第8/8题", ((TextView) a.findViewById(R.id.tv_title_label)).getText().toString());
        assertTrue(item(a, 3).isEnabled());
        item(a, 0).performClick();
        // Next on the last question opens the hand-in dialog instead of moving on.
        next(a, 1);
        List<Subject> s = handIn(a);
        // The view showed a lower-case b, but the handed-in answer is upper case; subjects 0, 5, 6
        // and 7 are questions 1, 6, 7 and 8.
        assertEquals("B", s.get(0).getAttribute("USER_ANSWER"));
        assertEquals("Lucky", s.get(5).getAttribute("USER_ANSWER"));
        assertEquals("cats", s.get(6).getAttribute("USER_ANSWER"));
        assertEquals("A", s.get(7).getAttribute("USER_ANSWER"));
    }

    @Test
    public void handInButtonOnFirstQuestionOpensResult() throws Exception {
        ExamActivity a = start(2);
        item(a, 2).performClick();
        // The submit button opens the same hand-in dialog while still on question 1.
        click(a, R.id.ll_submit);
        assertEquals("C", handIn(a).get(0).getAttribute("USER_ANSWER"));
    }

    @Test
    public void timerCountsDownPausesAndResumes() throws Exception {
        ExamActivity a = start(2);
        final TextView t = a.findViewById(R.id.tv_time);
        View mask = a.findViewById(R.id.rl_pause);
        // Waiting for 14:58 proves the clock is ticking before the pause.
        waitFor(() -> "14:58".equals(t.getText().toString()));
        // A tap on pc_root toggles pause, which shows the rl_pause mask.
        a.findViewById(R.id.pc_root).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The short sleep and idle let a tick that is already due land before the paused value is
        // taken.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        final String paused = t.getText().toString();
        // This waits more than a second, so a running clock would have shown a new value.
        Thread.sleep(1300);
        shadowOf(getMainLooper()).idle();
        assertEquals(paused, t.getText().toString());
        a.findViewById(R.id.pc_root).performClick();
        assertEquals(View.GONE, mask.getVisibility());
        // 300 ms after resuming, the value must still be unchanged; only later may it move on.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("a resume takes no second at once", paused, t.getText().toString());
        waitFor(() -> !paused.equals(t.getText().toString()));
    }

    @Test
    public void timeUpHandsInTheAnswerOnScreen() throws Exception {
        Lesson l = lesson(2);
        // A test time of 2 makes the time run out while the test is waiting.
        l.setTestTime(2);
        ExamActivity a = start(2, l);
        item(a, 2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button of the time-up dialog hands in, carrying the answer chosen on
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("C", ((Lesson) i.getSerializableExtra("data")).getSubjects().get(0).getAttribute("USER_ANSWER"));
    }

    @Test
    public void pauseBetweenTwoAudioItemsThenResumePlaysOn() throws Exception {
        unpackResources();
        // Copy-on-write lets the wait lambdas read the list while the create listener adds
        // players.
        final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every source reports 100 ms of audio and no preparation delay. EMULATE makes calls made
        // in a wrong player state behave as on a device instead of throwing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(p);
        });
        ExamActivity a = start(1);
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        // Advances the clock by the clip's 100 ms so the first item can complete.
        SystemClock.sleep(100);
        // Running one task at a time stops right after the first player reaches END and before the
        // next item starts, so the pause lands between the two items.
        while (shadowOf(players.get(0)).getState() != ShadowMediaPlayer.State.END) {
            shadowOf(getMainLooper()).runOneTask();
        }
        a.findViewById(R.id.pc_root).performClick();
        shadowOf(getMainLooper()).idle();
        // Resuming must go on to a second player that is playing.
        a.findViewById(R.id.pc_root).performClick();
        waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
    }

    private static void unpackResources() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File zip = new File(ctx.getCacheDir(), "p.zip");
        try (Response r = fetch(URLFactory.URL_DOWNLOAD_ZIP)) {
            Files.write(zip.toPath(), r.body().bytes());
        }
        // The zip is password protected; extractAll writes into ExamSDK's resource directory,
        // where the audio tests need the files.
        new ZipFile(zip, "xxx".toCharArray()).extractAll(ExamSDK.getResourceDir(ctx).getAbsolutePath());
    }

    @Test
    public void listeningAudioFollowsPartOrder() throws Exception {
        unpackResources();
        StringBuilder sb = new StringBuilder();
        for (MediaItem m : lesson(1).getAllMediaItem()) {
            // Each name loses its .mp3 and gains a space, so the text lists the files in play
            // order.
            sb.append(m.getMp3File().getName().replace(".mp3", " "));
        }
        // Each part plays its requirement clip, then for each question a number clip followed by
        // the question's clip; part 1e adds part_1e after its requirement.
        assertEquals("require_1a 1 l_1101 2 l_1102 3 l_1103 require_1b 1 l_1201 2 l_1202 require_1c 1 l_1301 2 l_1302 "
                + "require_1d 1 l_1401 2 l_1402 require_1e part_1e 1 l_1501 2 l_1502 3 l_1503 ", sb.toString());
    }
}
