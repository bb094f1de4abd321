/*
 * A single-select group over the ChoiceItemView children of its inflated container. A tap,
 * setChecked and setValue all go through onItemClick. That method checks one child, unchecks the
 * rest, stores the chosen tile's value and notifies the listener. Enabling or disabling the group
 * passes the flag to every tile, and setEnabledSize enables only a leading run of tiles. All
 * container children must be ChoiceItemView, or the casts fail.
 */
package com.valnovia.a3ewritten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnovia.a3ewritten.R;

public class SubjectChoiceGroupView extends LinearLayout {
    public interface OnSubjectSelectListener {
        void onSubjectSelected(SubjectChoiceGroupView schv, int position, String val);
    }

    private OnSubjectSelectListener mOnSubjectSelectListener;
    private ViewGroup rl_scg_container;
    /**
     * Selected value; null until the first selection, and "" after reset.
     */
    private String mVal;

    public SubjectChoiceGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_subject_choice_group, this);

        rl_scg_container = (ViewGroup) findViewById(R.id.rl_scg_container);

        for (int i = 0; i < rl_scg_container.getChildCount(); i++) {
            final ChoiceItemView itemView = (ChoiceItemView) rl_scg_container.getChildAt(i);
            itemView.setClickable(true);

            // The loop index is copied into a final local so each click listener keeps its own
            // position.
            final int finalI = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(finalI);
                }
            });
        }
    }

    /**
     * Does nothing while the group is disabled. A tile that is itself disabled can still be
     * selected here.
     */
    private void onItemClick(int position) {
        if (isEnabled()) {
            int checkedPosition = -1;
            String val = "";

            for (int i = 0; i < rl_scg_container.getChildCount(); i++) {
                ChoiceItemView itemView = (ChoiceItemView) rl_scg_container.getChildAt(i);

                // A position with no matching child still unchecks every tile but leaves
                // checkedPosition at -1, so mVal and the listener are untouched.
                if (i == position) {
                    itemView.setChecked(true);
                    checkedPosition = i;

                    val = itemView.getValue();
                } else {
                    itemView.setChecked(false);
                }
            }

            if (checkedPosition != -1) {
                mVal = val;

                if (mOnSubjectSelectListener != null) {
                    mOnSubjectSelectListener.onSubjectSelected(this, position, mVal);
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int i = 0; i < rl_scg_container.getChildCount(); i++) {
            ChoiceItemView itemView = (ChoiceItemView) rl_scg_container.getChildAt(i);

            itemView.setEnabled(enabled);
        }
    }

    /**
     * Only the first tile whose value matches is selected. With no match nothing changes, and a
     * null value throws on equals.
     */
    public void setValue(String val) {
        for (int i = 0; i < rl_scg_container.getChildCount(); i++) {
            ChoiceItemView itemView = (ChoiceItemView) rl_scg_container.getChildAt(i);

            if (val.equals(itemView.getValue())) {
                setChecked(i);
                break;
            }
        }
    }

    /**
     * Clears the visuals and the value without notifying the listener.
     */
    public void reset() {
        for (int i = 0; i < rl_scg_container.getChildCount(); i++) {
            ChoiceItemView itemView = (ChoiceItemView) rl_scg_container.getChildAt(i);
            itemView.setChecked(false);
        }

        mVal = "";
    }

    /**
     * Runs the same path as a tap, so it fires the listener and is ignored while the group is
     * disabled.
     */
    public void setChecked(int position) {
        onItemClick(position);
    }

    public String getValue() {
        return mVal;
    }

    public void setOnSubjectSelectListener(OnSubjectSelectListener onSubjectSelectListener) {
        this.mOnSubjectSelectListener = onSubjectSelectListener;
    }

    /**
     * Enables the first size tiles and disables the rest: size 3 enables indices 0 to 2, and size
     * 0 disables all.
     */
    public void setEnabledSize(int size) {
        for (int i = 0; i < rl_scg_container.getChildCount(); i++) {
            ChoiceItemView itemView = (ChoiceItemView) rl_scg_container.getChildAt(i);

            itemView.setEnabled(i <= size - 1);
        }
    }
}
