/*
 * Runs a timed exam over a Lesson passed in the intent, showing one subject at a time and playing
 * the lesson's audio queue for listening sections. onCreate reads the lesson, starts audio if
 * needed, shows the first subject and starts a countdown. The PlayControlView pause toggle stops
 * or resumes both the countdown and the audio. Every move between subjects first stores the
 * current answer in the subject's attributes through saveAnswer, and displayExam restores it.
 * Submitting, by confirmation or by timeout, passes the lesson and its answers to ResultActivity
 * and closes this screen.
 */
package com.valnovia.a3ewritten.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.dx168.framework.utils.DeviceUtil;
import com.dx168.framework.utils.Logger;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.Constants;
import com.valnovia.a3ewritten.examsdk.Lesson;
import com.valnovia.a3ewritten.examsdk.MediaItem;
import com.valnovia.a3ewritten.examsdk.Subject;
import com.valnovia.a3ewritten.utils.Tools;
import com.valnovia.a3ewritten.view.PlayControlView;
import com.valnovia.a3ewritten.view.SubjectChoiceGroupView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExamActivity extends BaseActivity {
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_title_label)
    TextView tv_title_label;
    @Bind(R.id.pcv)
    PlayControlView pcv;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.scg)
    SubjectChoiceGroupView scg;
    @Bind(R.id.tv_answer_desc)
    TextView tv_answer_desc;
    @Bind(R.id.et_answer)
    EditText et_answer;
    @Bind(R.id.ll_submit)
    View ll_submit;
    @Bind(R.id.rl_btn_group)
    View rl_btn_group;
    @Bind(R.id.rl_pause)
    View rl_pause;
    @Bind(R.id.iv_pic)
    ImageView iv_pic;

    /**
     * mediaPlayer is the player for the item now playing, or null between items; mediaItems is the
     * remaining queue, consumed from the front.
     */
    private MediaPlayer mediaPlayer;
    private List<MediaItem> mediaItems;
    private Lesson lesson;
    /**
     * Index into lesson.getSubjects() of the subject on screen. It starts at 0, is set only in
     * displayExam, and saveAnswer reads it.
     */
    private int currentIndex;

    private Timer timer;
    /**
     * Seconds left in the exam; the timer thread lowers it by one each second, and the screen
     * shows it through Tools.formatTime.
     */
    private int residueTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ButterKnife.bind(this);

        // Pausing cancels the countdown without touching residueTime, so resuming through
        // startTimer continues from the seconds left. Audio is paused or resumed only for
        // listening sections.
        pcv.setOnStateChangeListener(new PlayControlView.OnStateChangeListener() {
            @Override
            public void onStateChange(boolean pause) {
                if (pause) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    rl_pause.setVisibility(View.VISIBLE);

                    if (lesson.getSection() == Constants.SECTION_TYPE_LISTENING) {
                        //暂停播放
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    }
                } else {
                    startTimer();
                    rl_pause.setVisibility(View.GONE);

                    if (lesson.getSection() == Constants.SECTION_TYPE_LISTENING) {
                        //继续播放
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    }
                }
            }
        });

        lesson = (Lesson) getIntent().getSerializableExtra("data");
        if (lesson.getSection() == Constants.SECTION_TYPE_LISTENING) {
            // Audio starts before the first subject is shown and runs alongside the questions, not
            // per subject.
            startPlay(lesson.getAllMediaItem());
        }
        // currentIndex still holds its default 0 here, so the first subject is shown.
        displayExam(currentIndex);

        residueTime = lesson.getTestTime();
        // A test time of 0 is replaced by 600 seconds, so the countdown always has time to run.
        if (residueTime == 0) {
            residueTime = 600;
        }

        startTimer();
    }

    private void startTimer() {
        // With no time left nothing is scheduled, so resuming after time ran out does not restart
        // the countdown.
        if (residueTime > 0) {
            if (timer != null) {
                timer.cancel();
            }
            //先显示剩余时间，满一秒才减，继续时不多扣一秒
            tv_time.setText(Tools.formatTime(residueTime));
            // A fresh Timer is needed each time, because a cancelled Timer cannot schedule again.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, so view updates and the dialog are
                    // posted through handler. Example: from 600, the first tick one second later
                    // leaves 599 and shows it.
                    residueTime--;
                    // At 0 the timer stops itself and shows a dialog that cannot be cancelled. Its
                    // only button saves the current answer and submits.
                    if (residueTime == 0) {
                        timer.cancel();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(getContext())
                                        .setTitle("提示")
                                        .setMessage("考试时间已到")
                                        .setNegativeButton("立即交卷", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                saveAnswer();
                                                gotoResultPage();
                                            }
                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_time.setText(Tools.formatTime(residueTime));
                            }
                        });
                    }
                }
            }, 1000, 1000);
        }
    }

    private void startPlay(final List<MediaItem> mediaItems) {
        // A null list is ignored; otherwise any current player is shut down before the new queue
        // replaces mediaItems.
        if (mediaItems != null) {
            shutdownMediaPlayer();
            this.mediaItems = mediaItems;
            Logger.d(">> mediaItems ==============");
            for (MediaItem mediaItem : mediaItems) {
                Logger.d(mediaItem.getMp3File().getAbsolutePath());
            }
            Logger.d(">> mediaItems ==============");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The first item is taken from the queue and played on a new thread; later
                    // items are started from onCompletion through handler.
                    if (mediaItems.size() > 0) {
                        MediaItem mediaItem = mediaItems.remove(0);
                        playItem(mediaItem);
                    }
                }
            }).start();
        }
    }

    public void shutdownMediaPlayer() {
        Logger.d(">>> Shutdown MediaPlayer");
        // stop is called only while playing. The field is nulled even if stop or release throws,
        // so later calls see no player.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Throwable ignore) {
            } finally {
                mediaPlayer = null;
            }
        }
    }

    private MediaPlayer createLocalMp3(File file) {
        MediaPlayer mp = null;
        try {
            // MediaPlayer.create returns an already prepared player, and stop moves it to the
            // stopped state, so playItem must call prepare again before start. A null result from
            // create makes stop throw, and any throw returns null.
            mp = MediaPlayer.create(this, Uri.fromFile(file));
            mp.stop();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.d("<<createLocalMp3 Throwable: " + file);
            mp = null;
        }
        return mp;
    }

    private void playItem(final MediaItem mediaItem) {
        if (mediaItem != null) {
            File mp3File = mediaItem.getMp3File();
            Logger.d(">> mediaItem play: " + mediaItem.toString());
            try {
                mediaPlayer = createLocalMp3(mp3File);
                // The finished player is released and the field nulled before the next item is
                // scheduled, so shutdownMediaPlayer does not touch a released player during the
                // gap.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Logger.d("mediaPlayer release");
                        mediaPlayer.release();
                        ExamActivity.this.mediaPlayer = null;

                        // The next item starts after the finished item's delay: a delaySecond of 3
                        // posts the next playItem 3000 ms later. An empty queue ends playback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaItems.size() > 0) {
                                    MediaItem mediaItem = mediaItems.remove(0);
                                    playItem(mediaItem);
                                } else {
                                    Logger.d(">> 播放结束了");
                                    shutdownMediaPlayer();
                                }
                            }
                        }, mediaItem.getDelaySecond() * 1000);

                        Logger.d("<< mediaItem 延迟: " + mediaItem.getDelaySecond() + "秒");
                    }
                });

                // Needed because createLocalMp3 leaves the player stopped; exceptions here or from
                // a null player are caught and printed.
                mediaPlayer.prepare();
                //暂停时只准备好，继续时再播放
                if (!pcv.isPause()) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.ll_submit)
    public void ll_submit(View v) {
        // The answer is saved before asking, so it stays in the lesson whether or not the user
        // confirms.
        saveAnswer();
        confirmSubmit();
    }

    @OnClick(R.id.rl_pre_subject)
    public void rl_pre_subject(View v) {
        saveAnswer();

        // Saving happens before the bounds check, so the answer is stored even on the first
        // subject.
        if (currentIndex == 0) {
            showLongToast("目前已经是第一题了");
        } else {
            displayExam(currentIndex - 1);
        }
    }

    @OnClick(R.id.rl_next_subject)
    public void rl_next_subject(View v) {
        saveAnswer();

        // On the last subject, for example index 19 of 20, Next asks to submit instead of moving
        // on.
        if (currentIndex == lesson.getSubjects().size() - 1) {
            confirmSubmit();
        } else {
            displayExam(currentIndex + 1);
        }
    }

    private void confirmSubmit() {
        new AlertView("确定要交卷吗", null, null, new String[]{"确定", "取消"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the confirm button; the cancel button leaves the exam as it was.
                if (position == 0) {
                    gotoResultPage();
                }
            }
        }).show();
    }

    private void gotoResultPage() {
        Intent intent = new Intent(getContext(), ResultActivity.class);
        // The section type is forwarded from the incoming intent, defaulting to 1. The lesson
        // carries the answers saved in its subjects' attributes.
        intent.putExtra(Constants.KEY_SECTION_TYPE, getIntent().getIntExtra(Constants.KEY_SECTION_TYPE, 1));
        intent.putExtra("data", lesson);
        startActivity(intent);
        // finish ends this screen, so the exam is not resumed after the result page is shown.
        finish();
    }

    private void saveAnswer() {
        Subject subject = lesson.getSubjects().get(currentIndex);
        // Cloze answers are stored as trimmed text. Choice answers are stored upper-cased, so a
        // group value of "b" becomes "B", and displayExam lower-cases it again before restoring
        // the group.
        if (subject.getType3() == Constants.TYPE3_COLZE) {
            subject.addAttribute(Constants.USER_ANSWER, et_answer.getText().toString().trim());
        } else {
            subject.addAttribute(Constants.USER_ANSWER, scg.getValue().toUpperCase());
        }
    }

    private void displayExam(int position) {
        this.currentIndex = position;
        // Shows the 1-based position: index 0 of 20 subjects reads 第1/20题.
        tv_title_label.setText("第" + (currentIndex + 1) + "/" + lesson.getSubjects().size() + "题");

        Subject subject = lesson.getSubjects().get(currentIndex);
        String answer = (String) subject.getAttribute(Constants.USER_ANSWER);

        // The choice group is reset for each subject, so a previous subject's selection does not
        // carry over.
        scg.reset();
        if (subject.getType3() == Constants.TYPE3_COLZE) {
            et_answer.setVisibility(View.VISIBLE);
            tv_answer_desc.setText("");
            //回答填空的时候，就禁掉选择组
            scg.setEnabled(false);
            if (!TextUtils.isEmpty(answer)) {
                et_answer.setText(answer);
            } else {
                et_answer.setText("");
            }
        } else {
            et_answer.setVisibility(View.GONE);
            scg.setEnabled(true);
            // The subject's type3 value is passed to setEnabledSize, and a saved answer is
            // restored only when non-empty.
            scg.setEnabledSize(subject.getType3());
            if (!TextUtils.isEmpty(answer)) {
                scg.setValue(answer.toLowerCase());
            }
            tv_answer_desc.setText(Subject.formatOptions(subject.getOptions()));
        }
        tv_title.setText(subject.getPart().getRequireTxt());
        tv_content.setText(Subject.getContent(this, subject));

        Bitmap bitmap = subject.getBitmap(this);
        if (bitmap == null) {
            iv_pic.setVisibility(View.GONE);
        } else {
            iv_pic.setVisibility(View.VISIBLE);

            // The picture box is 60% of the window width with a 5:2 ratio: a 1080-pixel window
            // gives 648 by 259.
            int width = (int) (DeviceUtil.getWindowWidth(this) * 0.6);
            int height = (int) (width * 2 / 5.0);
            iv_pic.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            iv_pic.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player and cancelling the timer stop further audio and countdown ticks
        // once the screen is destroyed.
        shutdownMediaPlayer();
        if (timer != null) {
            timer.cancel();
        }
    }
}
