/*
 * Shows the outcome of a finished lesson and offers a paid new attempt. onCreate reads the Lesson
 * from the intent, lists its subjects, and sums the five s1..s5 weights twice: over all subjects
 * and over correctly answered ones. Those sums become five ratios for the pentagon view and the
 * result text, plus a whole-lesson percentage score. It then fetches the section's average for the
 * second bar and uploads the result, retrying every two seconds until the server accepts it or the
 * screen finishes. The submit button charges coins for the section, loads a new lesson, pays for
 * it on the server and hands it to ExamActivity; a short balance leads to ShopActivity.
 */
package com.valnovia.a3ewritten.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dx168.framework.http.OKHttpCallback;
import com.dx168.framework.utils.Logger;
import com.dx168.framework.utils.ResourceHelper;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.adapter.ExamResultAdapter;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.Constants;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;
import com.valnovia.a3ewritten.examsdk.ExamSDK;
import com.valnovia.a3ewritten.examsdk.Lesson;
import com.valnovia.a3ewritten.examsdk.Subject;
import com.valnovia.a3ewritten.utils.Tools;
import com.valnovia.a3ewritten.view.ExamResultView;
import com.valnovia.a3ewritten.view.ExamSeekbar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 交卷结果显示界面
 */
public class ResultActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate; null before that call.
     */
    @Bind(R.id.esb_dqcj)
    ExamSeekbar esb_dqcj;
    @Bind(R.id.esb_ztpjcj)
    ExamSeekbar esb_ztpjcj;
    @Bind(R.id.esk_hgcj)
    ExamSeekbar esk_hgcj;
    @Bind(R.id.erv)
    ExamResultView erv;
    @Bind(R.id.tv_result)
    TextView tv_result;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.tv_total)
    TextView tv_total;
    @Bind(R.id.tv_correct)
    TextView tv_correct;
    /**
     * Set once from the intent extra "data" in onCreate and read again by joinQuresult on every
     * upload attempt.
     */
    private Lesson lesson;
    /**
     * Sum of each subject's first weight over all subjects; s2..s5 hold the other four weights the
     * same way.
     */
    private int s1;
    private int s2;
    private int s3;
    private int s4;
    private int s5;
    /**
     * Share of the s1 weight earned by correct answers, from 0 to 1; stays 0 when s1 is 0, and the
     * other four follow the same rule.
     */
    private double s1_result;
    private double s2_result;
    private double s3_result;
    private double s4_result;
    private double s5_result;
    /**
     * Sum of the first weight over correctly answered subjects only; the other four count the
     * matching weights.
     */
    private int s1_right;
    private int s2_right;
    private int s3_right;
    private int s4_right;
    private int s5_right;
    /**
     * Percentage of correctly answered subjects, truncated to an int; sent with each upload.
     */
    private int score;
    private ExamResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);

        // The caller must put a Lesson under "data"; every later step, including uploads, reads
        // its subjects.
        lesson = (Lesson) getIntent().getSerializableExtra("data");

        adapter = new ExamResultAdapter(this);
        lv.setAdapter(adapter);

        //填写列表
        adapter.setData(lesson.getSubjects());

        //分析考试结果
        int correctSize = 0;
        // The counters start at 0 on each new instance, so one pass over the subjects yields both
        // the totals and the correct-only totals.
        for (Subject subject : lesson.getSubjects()) {

            s1 += subject.getS1();
            s2 += subject.getS2();
            s3 += subject.getS3();
            s4 += subject.getS4();
            s5 += subject.getS5();

            // A subject counts as correct only when it has a key and the stored user answer equals
            // it; a null key or an unanswered subject counts as wrong.
            boolean correct = subject.getAns() != null
                    && subject.getAns().equals(subject.getAttribute(Constants.USER_ANSWER));
            if (correct) {

                s1_right += subject.getS1();
                s2_right += subject.getS2();
                s3_right += subject.getS3();
                s4_right += subject.getS4();
                s5_right += subject.getS5();

                correctSize++;
            }
        }

        //显示正确率
        tv_total.setText("总的题数: " + lesson.getSubjects().size());
        tv_correct.setText("答对题数: " + correctSize);

        //计算得分
        if (s1 != 0) {
            // Example: s1 = 4 and s1_right = 3 give 3 * 100.0 / 4 = 75.0, then 75.0 / 100.0 =
            // 0.75.
            s1_result = (s1_right * 100.0 / s1) / 100.0;
        }
        if (s2 != 0) {
            s2_result = (s2_right * 100.0 / s2) / 100.0;
        }
        if (s3 != 0) {
            s3_result = (s3_right * 100.0 / s3) / 100.0;
        }
        if (s4 != 0) {
            s4_result = (s4_right * 100.0 / s4) / 100.0;
        }
        if (s5 != 0) {
            s5_result = (s5_right * 100.0 / s5) / 100.0;
        }

        // Example: 7 correct of 10 subjects give 70, and 2 of 3 give 66.67, truncated to 66. With
        // no subjects the division is 0.0 / 0 = NaN, which the int cast turns into 0.
        score = (int) ((100.0 * correctSize) / lesson.getSubjects().size());

        //显示得分
        esb_dqcj.setMax(100);
        // The bar runs from 0 to 100, so the percentage maps onto it directly.
        esb_dqcj.setProgress(score);

        //显示五边形
        int sectionType = getIntent().getIntExtra(Constants.KEY_SECTION_TYPE, 1);
        // The drawable is picked by name as "pantage" plus the section type, e.g. "pantage2" for
        // type 2, so each section type needs a matching drawable; the type defaults to 1 when the
        // extra is absent.
        ResourceHelper resourceHelper = ResourceHelper.getInstance(getContext(), "com.valnovia.a3ewritten");
        erv.setResult(resourceHelper.getDrawableId("pantage" + sectionType),
                s1_result,
                s2_result,
                s3_result,
                s4_result,
                s5_result);

        //显示考试结果
        tv_result.setText(Tools.buildExamResult(
                s1_result,
                s2_result,
                s3_result,
                s4_result,
                s5_result));

        // Both requests start only after every local value is computed, because uploadExamResult
        // sends s1..s5, their right counts and score.
        loadData();
        uploadExamResult();
    }

    /**
     * Fetches the section's ScoreNum and PersonNum and shows their integer quotient as the average
     * bar, e.g. 1530 and 20 give 76. When PersonNum is 0 or the status is not 1, the bar is left
     * untouched, and request failures are ignored.
     */
    private void loadData() {
        int section = getIntent().getIntExtra(Constants.KEY_SECTION_TYPE, 1);
        String url = URLFactory.URL_GET_INFO + section;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new OKHttpCallback<JSONObject>() {

                    @Override
                    public void onSuccess(int statusCode,
                                          Headers headers,
                                          String responseString,
                                          JSONObject response) {
                        if (response.optInt("status") == 1 && response.optJSONObject("data") != null) {
                            JSONObject data = response.optJSONObject("data");
                            int scoreNum = data.optInt("ScoreNum");
                            int personNum = data.optInt("PersonNum");

                            if (personNum != 0) {
                                esb_ztpjcj.setMax(100);
                                esb_ztpjcj.setProgress(scoreNum / personNum);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    @OnClick(R.id.ib_back)
    public void ib_back(View view) {
        finish();
    }

    @OnClick(R.id.ib_submit)
    public void ib_submit(View view) {
        final int sectionType = getIntent().getIntExtra(Constants.KEY_SECTION_TYPE, 1);

        // Coin cost by section type: listening 60, grammar 40, reading and cloze 50; any other
        // type costs 0.
        int useMoney = 0;
        if (sectionType == Constants.SECTION_TYPE_LISTENING) {
            useMoney = 60;
        } else if (sectionType == Constants.SECTION_TYPE_GRAMMAR) {
            useMoney = 40;
        } else if (sectionType == Constants.SECTION_TYPE_READ) {
            useMoney = 50;
        } else if (sectionType == Constants.SECTION_TYPE_CLOZE) {
            useMoney = 50;
        }

        final int finalUseMoney = useMoney;
        // The single button starts the paid flow; dismissing the dialog does nothing.
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("需要扣除" + useMoney + "金币")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadExamInfo(sectionType, finalUseMoney);
                    }
                })
                .create()
                .show();
    }

    /**
     * Loads fresh questions for the section before any coins are charged, so a failed load costs
     * nothing. The progress shown in onStart is hidden here on error, or later by payForExam.
     */
    private void loadExamInfo(final int sectionType, final int useMoney) {
        String url = URLFactory.URL_GET_SUBJECT + sectionType;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new OKHttpCallback<JSONObject>() {

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString, JSONObject response) {
                        if (response.optInt("status") == 1 && response.optJSONObject("data") != null) {
                            JSONObject data = response.optJSONObject("data");

                            // 3 is the same level value this class sends to the server when
                            // charging and uploading.
                            Lesson examLesson = ExamSDK.getLesson(getContext(), 3, sectionType, data);
                            Logger.d("lesson: " + examLesson);

                            //支付考试费用
                            payForExam(sectionType, useMoney, examLesson);
                        } else {
                            hideProgress();
                            showLongToast("数据加载失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        showLongToast("网络异常，请检查网络连接");
                        hideProgress();
                    }
                });
    }

    /**
     * Checks the cached balance first, then asks the server to deduct useMoney. The cached balance
     * drops and the exam starts only when the server answers EW_CODE_OK, so the cache follows the
     * server's decision.
     */
    private void payForExam(final int sectionType, final int useMoney, final Lesson examLesson) {
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        if (userInfo.getLastMoney() < useMoney) {
            hideProgress();
            showRechargeHint();
        } else {
            OkHttpUtils.get()
                    .url(URLFactory.URL_TAKE_MONEY)
                    .addParams("cmd", "5")
                    .addParams("uid", userInfo.getUserid())
                    .addParams("lev", String.valueOf(3))
                    .addParams("mcount", String.valueOf(useMoney))
                    .addParams("action", "awriteen")
                    .build()
                    .execute(new EWResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,
                                              Headers headers,
                                              int code,
                                              String msg,
                                              Object response) {
                            if (code == EW_CODE_OK) {
                                //扣除金币
                                userInfo.setLastMoney(userInfo.getLastMoney() - useMoney);

                                //开始考试
                                Intent intent = new Intent(getContext(), ExamActivity.class);
                                intent.putExtra(Constants.KEY_SECTION_TYPE, sectionType);
                                intent.putExtra("data", examLesson);
                                startActivity(intent);

                                // Finishing also cancels any queued upload retry, through the
                                // finish override below.
                                finish();
                            } else {
                                // Any reply other than EW_CODE_OK is shown to the user as too few
                                // coins.
                                showRechargeHint();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            showLongToast("网络异常，请检查网络连接");
                        }

                        @Override
                        public void onFinish() {
                            // Hides the progress that loadExamInfo showed.
                            hideProgress();
                        }
                    });
        }
    }

    /**
     * Offers to open ShopActivity, where coins can be bought.
     */
    private void showRechargeHint() {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("你的金币不够了，请充值")
                .setNegativeButton("立即充值", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(ShopActivity.class);
                    }
                })
                .create()
                .show();
    }

    /**
     * Posted after a failed upload so that the same result is sent again two seconds later.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            uploadExamResult();
        }
    };

    private void uploadExamResult() {
        // Cancels a retry that is already queued, so this call replaces it instead of adding a
        // second one.
        handler.removeCallbacks(runnable);
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userName", userInfo.getUserid());
        params.put("Level", String.valueOf(3));
        params.put("Section", String.valueOf(getIntent().getIntExtra(Constants.KEY_SECTION_TYPE, 1)));
        params.put("Quresult", joinQuresult());
        params.put("Score", "" + score);
        params.put("S1count", "" + s1);
        params.put("S1right", "" + s1_right);
        params.put("S2count", "" + s2);
        params.put("S2right", "" + s2_right);
        params.put("S3count", "" + s3);
        params.put("S3right", "" + s3_right);
        params.put("S4count", "" + s4);
        params.put("S4right", "" + s4_right);
        params.put("S5count", "" + s5);
        params.put("S5right", "" + s5_right);

        OkHttpUtils.get()
                .url(URLFactory.UPLOAD_RESULT)
                .params(params)
                .build()
                .execute(new OKHttpCallback<JSONObject>() {

                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString, JSONObject response) {
                        // A status other than 1 is handled like a network failure and schedules
                        // another attempt in 2000 ms; retries go on until the server accepts or
                        // finish removes the runnable.
                        if (response.optInt("status") != 1) {
                            handler.postDelayed(runnable, 2000L);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        handler.postDelayed(runnable, 2000L);
                    }
                });
    }

    /**
     * Joins the subjects as id_flag_answer, separated by commas, where flag is 1 for a correct
     * answer. For example, subject 12 answered A correctly and subject 13 unanswered give
     * "12_1_A,13_0_".
     */
    private String joinQuresult() {
        StringBuilder sb = new StringBuilder();
        for (Subject subject : lesson.getSubjects()) {
            // The user answer must be stored as a String attribute for this cast to succeed.
            String answer = (String) subject.getAttribute(Constants.USER_ANSWER);
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(subject.getId()).append("_")
                    .append(subject.getAns() != null && subject.getAns().equals(answer) ? 1 : 0).append("_")
                    .append(answer == null ? "" : answer);
        }
        return sb.toString();
    }

    @Override
    public void finish() {
        // Leaving the screen removes any queued upload retry, so the runnable no longer runs after
        // the activity has finished.
        handler.removeCallbacks(runnable);
        super.finish();
    }
}
