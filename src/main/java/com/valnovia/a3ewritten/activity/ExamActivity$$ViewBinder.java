/*
 * Attaches ExamActivity's layout views to its fields and routes three click targets to its
 * handlers. Each required view is looked up by id in source. Typed fields get a cast, while
 * ll_submit, rl_btn_group and rl_pause are stored as plain View. ll_submit is both stored and
 * clickable; the previous and next subject areas only receive listeners. unbind nulls the twelve
 * view fields but leaves the listeners in place.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.view.PlayControlView;
import com.valnovia.a3ewritten.view.SubjectChoiceGroupView;

public class ExamActivity$$ViewBinder<T extends com.valnovia.a3ewritten.activity.ExamActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with its quoted description, so the layout must
    // contain every one of these ids.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_title_label, "field 'tv_title_label'");
    target.tv_title_label = finder.castView(view, R.id.tv_title_label, "field 'tv_title_label'");
    view = finder.findRequiredView(source, R.id.pcv, "field 'pcv'");
    // castView checks the view against the field's declared type. In the layout, pcv must
    // therefore be a PlayControlView and scg a SubjectChoiceGroupView.
    target.pcv = finder.castView(view, R.id.pcv, "field 'pcv'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.scg, "field 'scg'");
    target.scg = finder.castView(view, R.id.scg, "field 'scg'");
    view = finder.findRequiredView(source, R.id.tv_answer_desc, "field 'tv_answer_desc'");
    target.tv_answer_desc = finder.castView(view, R.id.tv_answer_desc, "field 'tv_answer_desc'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'et_answer'");
    target.et_answer = finder.castView(view, R.id.et_answer, "field 'et_answer'");
    // The description names both the field and the method, since this one view is assigned to
    // ll_submit and also wired to the ll_submit handler.
    view = finder.findRequiredView(source, R.id.ll_submit, "field 'll_submit' and method 'll_submit'");
    target.ll_submit = view;
    // Debouncing suppresses rapid repeat taps, so a quick double tap reaches the submit handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.ll_submit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_btn_group, "field 'rl_btn_group'");
    target.rl_btn_group = view;
    view = finder.findRequiredView(source, R.id.rl_pause, "field 'rl_pause'");
    target.rl_pause = view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    // These two ids are needed only for their click listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.rl_pre_subject, "method 'rl_pre_subject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rl_pre_subject(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_next_subject, "method 'rl_next_subject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rl_next_subject(p0);
      }
    });
  }

  /**
   * Clearing the fields drops the activity's references to the views; the listeners set in bind
   * are not removed.
   */
  @Override public void unbind(T target) {
    target.tv_time = null;
    target.tv_title_label = null;
    target.pcv = null;
    target.tv_title = null;
    target.tv_content = null;
    target.scg = null;
    target.tv_answer_desc = null;
    target.et_answer = null;
    target.ll_submit = null;
    target.rl_btn_group = null;
    target.rl_pause = null;
    target.iv_pic = null;
  }
}
