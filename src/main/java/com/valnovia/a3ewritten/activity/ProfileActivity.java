/*
 * Shows and edits the user's profile: English name, exam date and training body, plus a five-part
 * score chart. onCreate binds the views and calls loadData, which fills the three fields from the
 * cached UserInfo and fetches section scores over HTTP into erv and tv_result. Clicks on the exam
 * and training fields open pickers that write back into those TextViews. ib_submit reads the three
 * values and sends them with the rest of the cached profile; on success it copies them into
 * UserInfo and closes with RESULT_OK.
 */
package com.valnovia.a3ewritten.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.dx168.framework.http.OKHttpCallback;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;
import com.valnovia.a3ewritten.utils.Tools;
import com.valnovia.a3ewritten.view.ExamResultView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class ProfileActivity extends BaseActivity {

    @Bind(R.id.et_english)
    EditText et_english;
    @Bind(R.id.tv_exam)
    TextView tv_exam;
    @Bind(R.id.tv_training)
    TextView tv_training;
    @Bind(R.id.erv)
    ExamResultView erv;
    @Bind(R.id.tv_result)
    TextView tv_result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Views must be bound before loadData, because loadData writes into them.
        ButterKnife.bind(this);

        loadData();
    }

    private void loadData() {
        et_english.setText(UserInfo.get().getEnname());

        tv_exam.setText(UserInfo.get().getTestTime());

        tv_training.setText(UserInfo.get().getComefrom());

        // The user id here comes from DataManager's user info, while the fields above are filled
        // from UserInfo.get().
        String url = "http://app2.edu-service.example:88/api/getSInfo/"
                + DataManager.getInstance().getUserInfo().getUserid() + "/" + 3;

        OkHttpUtils.get().url(url)
                .build()
                .execute(new OKHttpCallback<JSONObject>() {

                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString, JSONObject response) {
                        // Scores are drawn only when status is 1 and a data object is present;
                        // otherwise, and in the empty onFailure, the chart and result text stay as
                        // the layout defines them.
                        if (response.optInt("status") == 1 && response.optJSONObject("data") != null) {
                            JSONObject data = response.optJSONObject("data");

                            // Sections 1 to 5 each become a right/count ratio, and the same five
                            // values feed both the chart and the text summary.
                            double s1_result = resolveResult(data, 1);
                            double s2_result = resolveResult(data, 2);
                            double s3_result = resolveResult(data, 3);
                            double s4_result = resolveResult(data, 4);
                            double s5_result = resolveResult(data, 5);

                            erv.setResult(s1_result, s2_result, s3_result, s4_result, s5_result);

                            tv_result.setText(Tools.buildExamResult(s1_result, s2_result, s3_result, s4_result, s5_result));
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    /**
     * Reads S{index}_Right and S{index}_Count from the data object and returns their ratio; for
     * example, S2_Right 18 and S2_Count 24 give 0.75. A count of 0, which optInt also returns for
     * a missing key, keeps the result at 0 instead of dividing.
     */
    private double resolveResult(JSONObject response, int index) {
        double result = 0;
        double s_right = response.optDouble("S" + index + "_Right");
        int s_count = response.optInt("S" + index + "_Count");
        if (s_count != 0) {
            result = s_right / s_count;
        }
        return result;
    }

    @OnClick(R.id.ib_back)
    public void ib_back(View v) {
        finish();
    }

    @OnClick(R.id.tv_exam)
    void tv_exam(View v) {
        TimePickerView timePickerView = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setTitle("考试时间");
        // The tag holds the last picked Date so the picker reopens on it; loadData sets only text,
        // so the first open uses the picker's own default.
        if (tv_exam.getTag() != null) {
            timePickerView.setTime((Date) tv_exam.getTag());
        }
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The yyyy-MM-dd text is the string later sent as testtime.
                tv_exam.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                tv_exam.setTag(date);
            }
        });
        timePickerView.show();
    }

    @OnClick(R.id.tv_training)
    void tv_training(View v) {
        final ArrayList<String> list = Tools.getAllSupportComfrom();
        final OptionsPickerView optionsPickerView = new OptionsPickerView(getContext());
        optionsPickerView.setPicker(list);
        // Preselects the second entry of the list.
        optionsPickerView.setSelectOptions(1);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the index into list, so the chosen string is shown as it is.
                tv_training.setText(list.get(options1));
            }
        });
        optionsPickerView.show();
    }

    @OnClick(R.id.ib_submit)
    public void ib_submit(View v) {
        final String english = et_english.getText().toString().trim();
        final String exam = tv_exam.getText().toString().trim();
        final String training = tv_training.getText().toString().trim();

        // The checks run in order, and only the first empty field is reported.
        if (TextUtils.isEmpty(english)) {
            showLongToast("请输入英文名");
        } else if (TextUtils.isEmpty(exam)) {
            showLongToast("请输入考试时间");
        } else if (TextUtils.isEmpty(training)) {
            showLongToast("请输入培训机构");
        } else {
            // The request carries the full cached profile with only enname, testtime and comefrom
            // taken from the screen; cmd is fixed at 3.
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", UserInfo.get().getUserid());
            params.put("passwd", UserInfo.get().getPasswd());
            params.put("nickname", UserInfo.get().getNickname());
            params.put("enname", english);
            params.put("sex", UserInfo.get().getSex());
            params.put("birthday", UserInfo.get().getBirthday());
            params.put("testtime", exam);
            params.put("comefrom", training);
            params.put("cmd", "3");

            OkHttpUtils.get()
                    .tag(this)
                    .url(URLFactory.URL_USER)
                    .params(params)
                    .build()
                    .execute(new EWResponseHandler<JSONObject>() {

                        @Override
                        public void onStart() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(int statusCode, Headers headers, int code, String msg, JSONObject response) {
                            // Only EW_CODE_OK counts as saved. The cache is updated then, so
                            // reopening this screen shows the new values, and the caller receives
                            // RESULT_OK.
                            if (code == EW_CODE_OK) {
                                UserInfo.get().setEnname(english);
                                UserInfo.get().setTestTime(exam);
                                UserInfo.get().setComefrom(training);

                                showLongToast("个人信息保存成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showLongToast("个人信息保存失败!");
                            }
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }
                    });
        }
    }
}
