package com.valnovia.a3ewritten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 显示分数的进度条，只用于展示，不响应拖动
 */
public class ExamSeekbar extends SeekBar {
    public ExamSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // false consumes nothing, so taps and drags never move the thumb.
        return false;
    }
}
