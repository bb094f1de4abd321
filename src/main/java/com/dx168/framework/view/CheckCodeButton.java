package com.dx168.framework.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮: start() disables it and counts 60 seconds down on its text, then enables it
 * again with the label it had when it was created.
 */
public class CheckCodeButton extends Button {
    private static final int COUNT_DOWN_SECONDS = 60;

    /**
     * Main-looper handler, so ticks always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Captured at construction, since callers may change the text (e.g. "正在获取") before start().
    private final CharSequence mLabel;
    private int mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Shows 60 down to 1 a second apart, then the 61st tick, 60 s after start, restores
            // the label.
            if (mSecondsLeft > 0) {
                setText(mSecondsLeft + "秒");
                mSecondsLeft--;
                mHandler.postDelayed(this, 1000);
            } else {
                setText(mLabel);
                setEnabled(true);
            }
        }
    };

    public CheckCodeButton(Context context) {
        super(context);
        mLabel = getText();
    }

    public CheckCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = getText();
    }

    /**
     * Starts (or restarts) the count-down.
     */
    public void start() {
        // Drops a pending tick so a restart never runs two countdowns at once.
        mHandler.removeCallbacks(mTick);
        setEnabled(false);
        mSecondsLeft = COUNT_DOWN_SECONDS;
        mTick.run();
    }
}
