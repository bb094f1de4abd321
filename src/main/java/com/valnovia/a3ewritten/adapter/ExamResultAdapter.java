/*
 * Shows one row per answered question. Each row has a 1-based number, a tick or cross icon, the
 * user's answer and the correct answer. The user's answer comes from the Subject attribute stored
 * under Constants.USER_ANSWER, and rows come from the list_item_exam_result layout.
 */
package com.valnovia.a3ewritten.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.dx168.framework.view.SmartBeanArrayAdapter;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.Constants;
import com.valnovia.a3ewritten.examsdk.Subject;

public class ExamResultAdapter extends SmartBeanArrayAdapter<Subject> {

    public ExamResultAdapter(Context context) {
        super(context, R.layout.list_item_exam_result,ViewHolder.class);
    }

    @Override
    public void bindData(int position, Object viewHolder, Subject item) {
        ViewHolder vh = (ViewHolder) viewHolder;
        // The int addition runs before the string concatenation, so position 0 shows "1".
        vh.tv_seq.setText(position + 1 + "");
        // The answer counts as right only when the Subject's answer is non-null and equals the
        // stored user answer. A null correct answer always shows as wrong, and so does a missing
        // user answer.
        boolean rightAnswer = item.getAns() != null && item.getAns().equals(item.getAttribute(Constants.USER_ANSWER));
        if (rightAnswer){
            vh.iv_result.setImageResource(R.drawable.duihao);
            vh.tv_my_answer.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            vh.iv_result.setImageResource(R.drawable.cuohao);
            vh.tv_my_answer.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        // The attribute is cast to String, so it must hold a String or null.
        vh.tv_my_answer.setText((String) item.getAttribute(Constants.USER_ANSWER));
        vh.tv_correct_answer.setText(item.getAns());
    }


    public static final class ViewHolder extends SmartBeanArrayAdapter.ViewHolder {

        @Bind(R.id.tv_seq)
        TextView tv_seq;
        @Bind(R.id.iv_result)
        ImageView iv_result;
        @Bind(R.id.tv_my_answer)
        TextView tv_my_answer;
        @Bind(R.id.tv_correct_answer)
        TextView tv_correct_answer;
    }

}
