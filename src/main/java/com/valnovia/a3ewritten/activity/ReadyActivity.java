/*
 * Shows a short countdown screen before a test section. onCreate picks the title, icon and part
 * list from the section type in the intent, then takeOff starts a Timer that widens rl_plane step
 * by step. When the step count is reached, doExam cancels the timer, opens ExamActivity with the
 * same section type and data extra, and closes this screen. The overridden finish also cancels the
 * timer, so leaving early stops both the animation and the hand-off.
 */
package com.valnovia.a3ewritten.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dx168.framework.utils.DeviceUtil;
import com.dx168.framework.utils.DimensionPixelUtil;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.Constants;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开考准备
 */
public class ReadyActivity extends BaseActivity {
    /**
     * 跑道总长度
     */
    private int runwayLength;
    /**
     * 总时长
     */
    private static final int TOTAL_MILLIS = 3000;
    /**
     * 单个格子长度
     */
    private static final int ONCE_STEP_LENGTH = 8;

    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_icon)
    ImageView iv_icon;
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.rl_plane)
    View rl_plane;

    private int sectionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready);

        ButterKnife.bind(this);

        // Defaults to 1 when the extra is absent; a type matching none of the branches leaves
        // title, icon and content as the layout sets them.
        sectionType = getIntent().getIntExtra(Constants.KEY_SECTION_TYPE, 1);
        if (sectionType == Constants.SECTION_TYPE_LISTENING) {
            tv_title.setText("听力训练");
            iv_icon.setImageResource(R.drawable.ico_listening);
        } else if (sectionType == Constants.SECTION_TYPE_GRAMMAR) {
            tv_title.setText("语法词汇");
            iv_icon.setImageResource(R.drawable.ico_grammar);
        } else if (sectionType == Constants.SECTION_TYPE_READ) {
            tv_title.setText("阅读理解");
            iv_icon.setImageResource(R.drawable.ico_reading);
        } else if (sectionType == Constants.SECTION_TYPE_CLOZE) {
            tv_title.setText("完型填空");
            iv_icon.setImageResource(R.drawable.ico_colze);
        }

        setContent();

        takeOff();
    }

    /**
     * Counts ticks on the timer thread; it is not reset, and takeOff runs once per onCreate.
     */
    private int currentStep;
    /**
     * 总步数
     *
     */
    private int totalStep;
    /**
     * 单步时长
     */
    private int oneStepMillis;

    /**
     * The runway is the window width minus 160dp. For example, 1080px wide at density 3 gives 1080
     * - 480 = 600px; 600 / 8 = 75 steps, and 3000 / 75 = 40 ms per step, both by integer division.
     */
    private void takeOff() {
        runwayLength = DeviceUtil.getWindowWidth(this) - (int) DimensionPixelUtil.dip2px(this, 160);
        totalStep = runwayLength / ONCE_STEP_LENGTH;
        oneStepMillis = TOTAL_MILLIS / totalStep;

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentStep++;
                // The last tick launches the exam instead of growing the plane, so in the example
                // the plane grows 74 times, 592px, over about 3000 ms.
                if (currentStep >= totalStep) {
                    doExam();
                } else {
                    // Timer callbacks run off the main thread, so the layout change is posted
                    // through handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = rl_plane.getLayoutParams();
                            layoutParams.width += ONCE_STEP_LENGTH;
                            rl_plane.setLayoutParams(layoutParams);
                        }
                    });
                }
            }
        }, oneStepMillis, oneStepMillis);
    }

    private void doExam() {
        if (timer != null) {
            timer.cancel();
        }

        Intent data = new Intent(getContext(), ExamActivity.class);
        // Both extras are copied from this activity's own intent, so ExamActivity sees what was
        // passed here.
        data.putExtra(Constants.KEY_SECTION_TYPE, getIntent().getIntExtra(Constants.KEY_SECTION_TYPE, 1));
        data.putExtra("data", getIntent().getSerializableExtra("data"));
        startActivity(data);

        finish();
    }

    private Timer timer;

    @Override
    public void finish() {
        // Cancelling here also covers the default back press, which calls finish, so no later tick
        // can call doExam after the screen closes.
        if (timer != null) {
            timer.cancel();
        }
        super.finish();
    }

    private void setContent() {
        if (sectionType == Constants.SECTION_TYPE_LISTENING) {
            tv_content.setText("PartA.听句选答，共8题\n" +
                    "PartB.短对话理解，共10题\n" +
                    "PartC.听短文做总结，共7题\n" +
                    "PartD.长对话理解，共5题\n" +
                    "PartE.短文理解，共5题\n");
        } else if (sectionType == Constants.SECTION_TYPE_GRAMMAR) {
            tv_content.setText("PartA.看句选词，共25题");
        } else if (sectionType == Constants.SECTION_TYPE_READ) {
            tv_content.setText("PartA.阅读短文（1），共5题\n" +
                    "PartB.阅读短文（2），共5题\n" +
                    "PartC.阅读短文（3），共5题");
        } else if (sectionType == Constants.SECTION_TYPE_CLOZE) {
            tv_content.setText("PartA.阅读短文（1），共5题\n" +
                    "PartB.阅读短文（2），共10题");
        }
    }
}
