package com.valnovia.a3ewritten.activity;

import android.os.Bundle;

import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super first, so BaseActivity creates svProgressHUD before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
