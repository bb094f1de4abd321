/*
 * Signs a user in, then checks that the exam resources on disk match the server before opening
 * MainActivity. A login click validates the inputs and sends the credentials. On an OK reply the
 * phone and password are cached, the user is stored in DataManager, and a config request reads the
 * resource version. An outdated version leads to downloading the zip, unpacking it through
 * DecompressionUtil and saving the version. Failed config, download or unzip steps still end by
 * starting MainActivity and finishing this screen, as the successful ones do.
 */
package com.valnovia.a3ewritten.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dx168.framework.utils.ACache;
import com.dx168.framework.utils.Logger;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.basic.DataManager;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.ObjBean;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.bean.UserInfo;
import com.valnovia.a3ewritten.examsdk.ExamSDK;
import com.valnovia.a3ewritten.utils.DecompressionUtil;
import com.valnovia.a3ewritten.utils.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final int REQUEST_CODE_REGISTER = 1;

    /**
     * Cache keys under which the last successful login is kept in ACache.
     */
    private static final String LAST_LOGIN_PHONE = "LAST_LOGIN_PHONE";
    private static final String LAST_LOGIN_PWD = "LAST_LOGIN_PWD";

    @Bind(R.id.et_phone)
    EditText et_phone;

    @Bind(R.id.et_pwd)
    EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        String phone = ACache.get(this).getAsString(LAST_LOGIN_PHONE);
        ACache.get(this).getAsString(LAST_LOGIN_PWD);

        // Prefills the phone from the last login and puts the cursor at its end, so typing
        // continues after the saved number.
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(et_phone.getText().length());
        }
    }

    /**
     * Called only after a successful login, while the progress is still showing.
     */
    private void checkLatestRes() {
        //检查是否需要下载最新资源
        OkHttpUtils.get()
                .tag(this)
                .url(URLFactory.URL_CONFIG)
                .build()
                .execute(new EWResponseHandler<JSONObject>() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, int code, String msg, JSONObject response) {
                        // The "subject" field carries the resource version. An empty value skips
                        // the update and goes straight to the main screen.
                        String version = response.optString("subject");
                        if (TextUtils.isEmpty(version)) {
                            //跳转到主页面
                            startActivity(MainActivity.class);
                            finish();
                        }  else if (!ExamSDK.isLatest(getContext(), version)) {
                            // Only an outdated version triggers the download. The progress is
                            // hidden first because updateRes shows its own status text.
                            hideProgress();
                            updateRes(version);
                        } else {
                            //跳转到主页面
                            startActivity(MainActivity.class);
                            finish();
                        }
                    }

                    // A failed config request does not block login; the user still reaches
                    // MainActivity with the resources as they are.
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgress();
                        //跳转到主页面
                        startActivity(MainActivity.class);
                        finish();
                    }
                });
    }

    private void updateRes(final String version) {
        // An existing zip at the target path is deleted first, so the download writes a fresh file
        // under the same name.
        File rootDir = ExamSDK.getRootDir(this);
        final File resFile = new File(rootDir, ExamSDK.ZIP_FILE_NAME);
        if (resFile.exists() && resFile.isFile()) {
            resFile.delete();
        }

        svProgressHUD.showWithStatus("正在更新资源");

        OkHttpUtils.get()
                .tag(this)
                .url(URLFactory.URL_DOWNLOAD_ZIP)
                .build()
                .execute(new FileCallBack(rootDir.getAbsolutePath(), ExamSDK.ZIP_FILE_NAME) {
                    // A download error leaves the saved version unchanged and still moves on to
                    // MainActivity.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgress();
                        showLongToast("资源更新失败");
                        //跳转到主页面
                        startActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Converts the 0 to 1 fraction to a percent for logging only; for example,
                        // 0.425 becomes 42 after truncation.
                        int scale = (int) (progress * 100);
                        Logger.d("total: " + total + ",progress: " + progress + ",scale: " + scale);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The callback's own File is not used. resFile points to the same rootDir
                        // and file name that were handed to FileCallBack.
                        Logger.d("download success: " + resFile.getAbsolutePath());

                        //开始解压
                        unzipRes(resFile, version);
                    }
                });
    }

    private void unzipRes(File zipFile, final String version) {
        Logger.d("unzip start : " + zipFile.getAbsolutePath());
        svProgressHUD.showWithStatus("正在解压资源");

        File resourceDir = ExamSDK.getResourceDir(this);
        if (resourceDir.exists()) {
            resourceDir.delete();
        }
        // The Handler is created on the calling main thread, so handleMessage can update the HUD
        // and start activities when DecompressionUtil reports back.
        DecompressionUtil util = new DecompressionUtil(zipFile, resourceDir.getAbsolutePath(), "xxx", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The version is saved only on success, so after a failed unzip the old version
                // stays recorded. Messages with any other what value are ignored.
                if (msg.what == DecompressionUtil.MSG_UNZIP_SUCCESS) {
                    svProgressHUD.showSuccessWithStatus("资源更新成功");
                    ExamSDK.saveVersion(getContext(), version);

                    //跳转到主页面
                    startActivity(MainActivity.class);
                    finish();
                } else if (msg.what == DecompressionUtil.MSG_UNZIP_FAILED) {
                    svProgressHUD.showErrorWithStatus("资源更新失败");
                    //跳转到主页面
                    startActivity(MainActivity.class);
                    finish();
                }
            }
        }, true);
        util.start();
    }

    @OnClick(R.id.btn_register)
    public void btn_register(View v) {
        // The phone that RegisterActivity returns is picked up in onActivityResult.
        startActivityForResult(RegisterActivity.class, REQUEST_CODE_REGISTER);
    }

    @OnClick(R.id.btn_login)
    public void btn_login(View v) {
        // The phone is trimmed but the password is sent exactly as typed, so spaces around a
        // password count.
        final String phone = et_phone.getText().toString().trim();
        final String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showLongToast("请输入账号");
        } else if (TextUtils.isEmpty(pwd)) {
            showLongToast("请输入密码");
        } else {
            // The login sends the level from Tools.getLevel, while the exam screen always sends a
            // fixed level of 3.
            OkHttpUtils.get()
                    .tag(this)
                    .url(URLFactory.URL_USER)
                    .addParams("cmd", "1")
                    .addParams("userid", phone)
                    .addParams("passwd", pwd)
                    .addParams("lev", String.valueOf(Tools.getLevel(getContext())))
                    .addParams("v", "1")
                    .addParams("clt", "android")
                    .build()
                    .execute(new EWResponseHandler<ObjBean<UserInfo>>() {
                        @Override
                        public void onStart() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(int statusCode, Headers headers, int code, String msg, ObjBean<UserInfo> response) {
                            // A login counts only with an OK code and a user object. The progress
                            // stays up while checkLatestRes runs.
                            if (code == EW_CODE_OK && response.getObj() != null) {
                                ACache.get(getContext()).put(LAST_LOGIN_PHONE, phone);
                                ACache.get(getContext()).put(LAST_LOGIN_PWD, pwd);

                                DataManager.getInstance().setUserInfo(response.getObj());

                                checkLatestRes();
                            } else {
                                hideProgress();
                                showLongToast("登录失败");
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            // The parent handler's failure handling runs first, then the progress
                            // is hidden.
                            super.onFailure(call, e);
                            hideProgress();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK) {
            // Fills in the phone only when RegisterActivity returns RESULT_OK with a non-empty
            // "data" extra.
            if (data != null) {
                String phone = data.getStringExtra("data");
                if (!TextUtils.isEmpty(phone)) {
                    et_phone.setText(phone);
                }
            }
        }
    }
}
