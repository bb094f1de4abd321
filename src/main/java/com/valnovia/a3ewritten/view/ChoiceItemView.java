/*
 * A single choice tile whose background and icon reflect its enabled and checked state. Its answer
 * value comes from the view's tag, and that value also selects which icon drawables it shows. Any
 * change to enabled or checked state redraws both images through notifyDataSetChanged.
 */
package com.valnovia.a3ewritten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dx168.framework.utils.ResourceHelper;
import com.valnovia.a3ewritten.R;

public class ChoiceItemView extends LinearLayout {
    private View rl_ci_bg;
    private ImageView iv_ci_bg;
    private boolean mChecked;
    /**
     * Answer value, defaulting to "a" when the layout gives no tag; it doubles as the suffix of
     * the icon drawable names.
     */
    private String text = "a";
    public ChoiceItemView(Context context) {
        this(context, null);
    }

    public ChoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_choice_item, this);

        rl_ci_bg = findViewById(R.id.rl_ci_bg);
        iv_ci_bg = (ImageView) findViewById(R.id.iv_ci_bg);

        // The XML tag is already applied by the super constructor, so it can be read here; the
        // cast requires the tag to be a String.
        if (getTag() != null) {
            text = ((String)getTag());
        }

        //默认状态
        notifyDataSetChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        notifyDataSetChanged();
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        notifyDataSetChanged();
    }

    /**
     * Picks the images from two flags, and disabled wins over checked. A tile tagged "b" shows
     * "orange_b" when checked, "white_b" when unchecked and "disable_b" when disabled, each looked
     * up by name at run time.
     */
    public void notifyDataSetChanged() {
        if (isEnabled()) {
            if (mChecked) {
                rl_ci_bg.setBackgroundResource(R.drawable.checked_bg);
                iv_ci_bg.setImageResource(ResourceHelper.getInstance(getContext(), "com.valnovia.a3ewritten").getDrawableId("orange_" + text));
            } else {
                rl_ci_bg.setBackgroundResource(R.drawable.enable_bg);
                iv_ci_bg.setImageResource(ResourceHelper.getInstance(getContext(), "com.valnovia.a3ewritten").getDrawableId("white_" + text));
            }
        } else {
            rl_ci_bg.setBackgroundResource(R.drawable.disable_bg);
            iv_ci_bg.setImageResource(ResourceHelper.getInstance(getContext(), "com.valnovia.a3ewritten").getDrawableId("disable_" + text));
        }
    }

    public String getValue() {
        return text;
    }
}
