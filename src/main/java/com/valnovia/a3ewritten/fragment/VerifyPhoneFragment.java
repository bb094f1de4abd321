/*
 * Lets the user request an SMS code for a phone number and confirm it before registration moves
 * on. btn_code checks the number, draws a four-digit code, sends it in the request URL, and moves
 * the button through its waiting, countdown or reset states from the response callbacks. ib_submit
 * checks the number again and compares the typed code with the one drawn. Both rely on mCheckCode,
 * which btn_code sets, and the hosting activity must be a RegisterActivity.
 */
package com.valnovia.a3ewritten.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dx168.framework.view.CheckCodeButton;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.activity.RegisterActivity;
import com.valnovia.a3ewritten.basic.BaseFragment;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.utils.Tools;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class VerifyPhoneFragment extends BaseFragment {
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.btn_code)
    CheckCodeButton btn_code;

    /**
     * Null until btn_code passes its checks; it is assigned before the request goes out, so it
     * stays set whatever the response.
     */
    private Integer mCheckCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = obtainContentView(R.layout.fragment_verify_phone);
        // Fills et_phone, et_code and btn_code and hooks up the three click methods; the fields
        // are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.ib_back)
    public void ib_back(View view) {
        getActivity().finish();
    }

    @OnClick(R.id.btn_code)
    public void btn_code(View view) {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showLongToast("请输入手机号");
            return;
        }

        // Accepted only if it starts with 1 and is exactly 11 characters long, so a 10-character
        // entry is rejected with the correct-number prompt.
        if (!phone.startsWith("1") || phone.length() != 11) {
            showLongToast("请输入正确的手机号");
            return;
        }

        mCheckCode = Tools.randomCode();
        String url = URLFactory.URL_GET_CHECK_CODE + phone+"/"+mCheckCode;
        OkHttpUtils.get().tag(this)
                .url(url)
                .build()
                .execute(new EWResponseHandler<JSONObject>(){

                    @Override
                    public void onStart() {
                        // Keeping the button disabled during the request stops a second tap from
                        // drawing a new code.
                        btn_code.setEnabled(false);
                        btn_code.setText("正在获取");
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, int errorCode,
                                          String errorMsg, JSONObject json) {
                        // On success the countdown starts and the phone field is locked, so
                        // ib_submit later reads the number the code went to; otherwise the
                        // server's message is shown and the button reset.
                        if (errorCode == EW_CODE_OK) {
                            btn_code.start();
                            et_phone.setEnabled(false);
                        } else {
                            showLongToast(errorMsg);
                            btn_code.setEnabled(true);
                            btn_code.setText("获取验证码");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                        btn_code.setEnabled(true);
                        btn_code.setText("获取验证码");
                    }

                });
    }

    @OnClick(R.id.ib_submit)
    public void ib_submit(View view) {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showLongToast("请输入手机号");
            return;
        }

        if (!phone.startsWith("1") || phone.length() != 11) {
            showLongToast("请输入正确的手机号");
            return;
        }

        // Checked before the typed code, so a user who never requested a code is told to request
        // one first.
        if (mCheckCode == null) {
            showLongToast("请先获取短信验证码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showLongToast("请输入短信验证码");
            return;
        }

        // The trimmed input must equal the code's decimal text, e.g. 4821 matches only "4821".
        if (!code.equals(String.valueOf(mCheckCode))) {
            showLongToast("验证码不正确");
            return;
        }

        showLongToast("手机验证通过");

        ((RegisterActivity)getActivity()).next(phone);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }
}
