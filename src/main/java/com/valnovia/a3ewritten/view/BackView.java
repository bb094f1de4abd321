/*
 * A header bar that shows a fixed back label and, when tapped anywhere, closes the screen hosting
 * it.
 */
package com.valnovia.a3ewritten.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovia.a3ewritten.R;

public class BackView extends LinearLayout{
    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_back, this);
        ((TextView) findViewById(R.id.etv_title)).setText("< 返回");
        setClickable(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).finish();
                }
            }
        });
    }
}
