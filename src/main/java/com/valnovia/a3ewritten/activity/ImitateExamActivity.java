/*
 * Shows the user's coin balance and a list of exam entries, and turns a tap on an entry into a
 * paid exam start. A tap maps the entry's 1-based position to a section type and a cost. It then
 * fetches that section's questions, checks the locally held balance and asks the server to deduct
 * the cost. On success it lowers the local balance and opens ReadyActivity with the parsed Lesson.
 * The progress shown when the fetch starts stays up until the payment step or an error path hides
 * it.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dx168.framework.http.OKHttpCallback;
import com.dx168.framework.utils.Logger;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.Constants;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;
import com.valnovia.a3ewritten.examsdk.ExamSDK;
import com.valnovia.a3ewritten.examsdk.Lesson;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class ImitateExamActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult recognise the return from ShopActivity.
     */
    private static final int REQUEST_CODE_RECHARGE = 1;
    @Bind(R.id.tv_glod)
    TextView tv_glod;
    @Bind(R.id.ll_container)
    ViewGroup ll_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imitate_exam);
        ButterKnife.bind(this);

        // Every child of the container becomes a clickable entry at position i + 1, so the first
        // child is section 1.
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            final View v = ll_container.getChildAt(i);
            v.setClickable(true);
            final int finalI = i + 1;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, finalI);
                }
            });
            // Only the last child is forced visible here; the others keep the visibility the
            // layout gives them.
            if (i == ll_container.getChildCount() - 1) {
                v.setVisibility(View.VISIBLE);
            }
        }

        updateGlod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateGlod();
    }

    /**
     * Reads the balance from the user held by DataManager, and does nothing when no user is stored
     * or the label is not bound.
     */
    private void updateGlod() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        if (userInfo != null && tv_glod != null) {
            tv_glod.setText("  " + userInfo.getLastMoney() + "");
        }
    }

    public void onItemClick(View v, int position) {
        // Cost in coins per position: 1 costs 60, 2 costs 40, and 3 and 4 cost 50. Any other
        // position falls through with a cost of 0. For example, tapping the third child gives
        // position 3 and a charge of 50.
        int useMoney = 0;
        if (position == 1) {
            useMoney = 60;
        } else if (position == 2) {
            useMoney = 40;
        } else if (position == 3) {
            useMoney = 50;
        } else if (position == 4) {
            useMoney = 50;
        }
        loadExamInfo(position, useMoney);
    }

    private void loadExamInfo(final int sectionType, final int useMoney) {
        // The section type is appended directly to the URL, so section 2 requests URL_GET_SUBJECT
        // followed by 2.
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
                        // Success needs both status 1 and a data object. On that path the progress
                        // stays visible, because payForExam hides it when the payment step ends.
                        if (response.optInt("status") == 1 && response.optJSONObject("data") != null) {
                            JSONObject data = response.optJSONObject("data");
                            Lesson lesson = ExamSDK.getLesson(getContext(), 3, sectionType, data);
                            Logger.d("lesson: " + lesson);
                            payForExam(sectionType, useMoney, lesson);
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

    private void payForExam(final int sectionType, final int useMoney, final Lesson lesson) {
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The check uses the locally held balance before any server call. With 45 coins and a cost
        // of 50, the recharge dialog appears and no deduction request is sent.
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
                        public void onSuccess(int statusCode, Headers headers, int code, String msg, Object response) {
                            // The cost is subtracted locally only after the server accepts the
                            // deduction, which keeps the label in step without refetching the
                            // user. The Lesson travels to ReadyActivity as the "data" extra.
                            if (code == EW_CODE_OK) {
                                userInfo.setLastMoney(userInfo.getLastMoney() - useMoney);
                                updateGlod();

                                Intent intent = new Intent(getContext(), ReadyActivity.class);
                                intent.putExtra(Constants.KEY_SECTION_TYPE, sectionType);
                                intent.putExtra("data", lesson);
                                startActivity(intent);
                            } else {
                                // Any code other than OK from the deduction request is treated as
                                // a lack of coins.
                                showRechargeHint();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            showLongToast("网络异常，请检查网络连接");
                        }

                        // Covers both success and failure of the deduction request, so the
                        // progress from loadExamInfo is hidden on either outcome.
                        @Override
                        public void onFinish() {
                            hideProgress();
                        }
                    });
        }
    }

    /**
     * The dialog offers only the recharge button, which opens ShopActivity for a result under
     * REQUEST_CODE_RECHARGE.
     */
    private void showRechargeHint() {
        //金币不够了，请充值
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("你的金币不够了，请充值")
                .setNegativeButton("立即充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivityForResult(ShopActivity.class, REQUEST_CODE_RECHARGE);
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is refreshed only when the shop returns RESULT_OK; onResume refreshes it as
        // well.
        if (requestCode == REQUEST_CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
            updateGlod();
        }
    }
}
