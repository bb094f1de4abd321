/*
 * An image view that plots five score ratios as a pentagon chart. Both setResult overloads hand
 * the work to PentagonUtil: it first turns the scores into points, then draws those points onto
 * this view over a chosen background drawable.
 */
package com.valnovia.a3ewritten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.utils.PentagonUtil;

public class ExamResultView extends ImageView {
    public ExamResultView(Context context) {
        this(context, null);
    }

    public ExamResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResult(int resourceId, double s1_result, double s2_result, double s3_result, double s4_result, double s5_result) {
        // Scores are expected as ratios and scaled to percentages, so 0.75 becomes 75.0; the array
        // order fixes which pentagon corner each score lands on.
        Double[] percents = new Double[]{s1_result * 100, s2_result * 100, s3_result * 100, s4_result * 100, s5_result * 100};
        PentagonUtil ptg = new PentagonUtil(getContext());
        ptg.drawPentagonWithPointArr(ptg.getPentagonWithPointArr(percents), this, resourceId);
    }

    /**
     * Same as the other overload, with the pantage drawable as the background.
     */
    public void setResult(double s1_result, double s2_result, double s3_result, double s4_result, double s5_result) {
        setResult(R.drawable.pantage, s1_result, s2_result, s3_result, s4_result, s5_result);
    }
}
