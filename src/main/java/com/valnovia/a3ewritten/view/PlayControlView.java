/*
 * A play/pause toggle that shows an icon and a text label and reports each state change to one
 * optional listener. A tap on the root calls resume when the control is paused and pause
 * otherwise. Both methods swap the icon and the label, store the new flag and then notify the
 * listener. They also run when called from code, so the listener fires for programmatic changes
 * too.
 */
package com.valnovia.a3ewritten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovia.a3ewritten.R;

public class PlayControlView extends LinearLayout {
    public interface OnStateChangeListener {
        void onStateChange(boolean pause);
    }

    private ImageView piv_icon;
    private TextView petv_text;
    private OnStateChangeListener mOnStateChangeListener;
    /**
     * False until pause is first called, so the first tap calls pause.
     */
    private boolean mPause;

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_play_control, this);

        piv_icon = (ImageView) findViewById(R.id.piv_icon);
        petv_text = (TextView) findViewById(R.id.petv_text);

        findViewById(R.id.pc_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPause()) {
                    resume();
                } else {
                    pause();
                }
            }
        });
    }

    public boolean isPause() {
        return mPause;
    }

    /**
     * Paused shows the play icon and the start label. The listener fires even if the control was
     * already paused.
     */
    public void pause() {
        piv_icon.setImageResource(R.drawable.play_button);
        petv_text.setText("开始");

        // The flag is set before fire so the listener receives the new state.
        this.mPause = true;

        fire();
    }

    /**
     * Resumed shows the pause icon and the pause label, then notifies.
     */
    public void resume() {
        piv_icon.setImageResource(R.drawable.pause);
        petv_text.setText("暂停");

        this.mPause = false;

        fire();
    }

    /**
     * With no listener set, a change only updates the visuals.
     */
    private void fire() {
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(mPause);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.mOnStateChangeListener = onStateChangeListener;
    }
}
