/*
 * Looks up an exam score by certificate number and real name, then charges the user's coins before
 * showing the result. ib_submit checks both inputs and sends a GET with the number, user id and
 * encoded name in the path. A reply with status 1 and data is built into a three-line text and
 * handed to payForExam. payForExam checks the cached balance and asks the server to deduct the
 * fee. The text is written to tv_result only once that deduction succeeds. A short balance or a
 * rejected deduction opens showRechargeHint instead.
 */
package com.valnovia.a3ewritten.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dx168.framework.http.OKHttpCallback;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class CheckPointsActivity extends BaseActivity {
    @Bind(R.id.et_cer)
    EditText et_cer;
    @Bind(R.id.et_realname)
    EditText et_realname;
    @Bind(R.id.tv_result)
    TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_points);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ib_back)
    public void ib_back(View v) {
        finish();
    }

    @OnClick(R.id.ib_submit)
    public void ib_submit(View v) {
        // Both inputs are trimmed, so input made only of spaces counts as empty. The number is
        // checked first, so when both are empty only its prompt shows.
        final String certNo = et_cer.getText().toString().trim();
        String realName = et_realname.getText().toString().trim();
        if (TextUtils.isEmpty(certNo)) {
            showLongToast("请输入证件号");
        } else if (TextUtils.isEmpty(realName)) {
            showLongToast("请输入真实姓名");
        } else {
            // Submission needs a user stored in DataManager; its id becomes the middle path
            // segment.
            String userid = DataManager.getInstance().getUserInfo().getUserid();
            // Example: number 123 and user id 42 give URL_QUERY_SCORE + "123/42/" + the URLEncoder
            // form of the name. The encoding turns characters outside the allowed set into percent
            // escapes.
            String url = URLFactory.URL_QUERY_SCORE + certNo + "/" + userid + "/" + URLEncoder.encode(realName);
            OkHttpUtils.get().url(url)
                    .build()
                    .execute(new OKHttpCallback<JSONObject>() {
                        @Override
                        public void onStart() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(int statusCode, Headers headers, String responseString, JSONObject response) {
                            // Both status 1 and a present data object are required. optInt gives 0
                            // when status is missing, which falls to the error branch.
                            if (response.optInt("status") == 1 && response.optJSONObject("data") != null) {
                                JSONObject data = response.optJSONObject("data");
                                String name = data.optString("name");
                                String cszh = data.optString("cszh");
                                String chj = data.optString("chj");
                                // title holds name, number and score, each on its own line; the
                                // fixed fee of 10 is charged before it is shown.
                                String title = "";
                                title += "姓名: " + name + "\n";
                                title += "号码: " + cszh + "\n";
                                title += "成绩: " + chj + "\n";
                                // Progress stays visible here because payForExam hides it when its
                                // own request ends.
                                payForExam(10, title);
                            } else {
                                // Shows the server's msg when it is non-empty, otherwise a generic
                                // score-query failure text.
                                showLongToast(TextUtils.isEmpty(response.optString("msg")) ? "分数查询失败" : response.optString("msg"));
                                hideProgress();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            showLongToast("网络异常，请检查网络连接");
                            hideProgress();
                        }
                    });
        }
    }

    private void payForExam(final int useMoney, final String content) {
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The check uses the cached UserInfo. With lastMoney 8 and useMoney 10, no request is sent
        // and the recharge dialog opens; with 25, the deduction request goes out.
        if (userInfo.getLastMoney() < useMoney) {
            hideProgress();
            showRechargeHint();
            return;
        }

        // The parameters give the deduction endpoint the command, user, level 3, the amount and
        // the action label for this score query.
        OkHttpUtils.get()
                .url(URLFactory.URL_TAKE_MONEY)
                .addParams("cmd", "5")
                .addParams("uid", userInfo.getUserid())
                .addParams("lev", String.valueOf(3))
                .addParams("mcount", String.valueOf(useMoney))
                .addParams("action", "aqueryfen")
                .build()
                .execute(new EWResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, int code, String msg, Object response) {
                        if (code == EW_CODE_OK) {
                            // The server confirmed the charge, so the cached balance is lowered to
                            // match (25 becomes 15). The score text appears only now.
                            userInfo.setLastMoney(userInfo.getLastMoney() - useMoney);
                            tv_result.setText(content);
                        } else {
                            // Any code other than OK opens the recharge prompt, and tv_result
                            // keeps its previous text.
                            showRechargeHint();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        showLongToast("网络异常，请检查网络连接");
                    }

                    @Override
                    public void onFinish() {
                        // Hides the progress that the score query's onStart showed.
                        hideProgress();
                    }
                });
    }

    /**
     * The dialog has one button, which opens ShopActivity; dismissing it otherwise just closes it.
     */
    private void showRechargeHint() {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("你的金币不够了，请充值")
                .setNegativeButton("立即充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(ShopActivity.class);
                    }
                })
                .create()
                .show();
    }
}
