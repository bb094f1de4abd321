package com.valnovia.a3ewritten.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Handler() binds to the looper of the thread that builds the activity, normally the main
     * thread.
     */
    protected Handler handler = new Handler();
    protected SVProgressHUD svProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showProgress and hideProgress need this to have run.
        svProgressHUD = new SVProgressHUD(this);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void showProgress() {
        svProgressHUD.show();
    }

    public void hideProgress() {
        svProgressHUD.dismiss();
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
