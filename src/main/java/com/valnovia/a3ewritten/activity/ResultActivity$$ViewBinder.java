/*
 * Connects ResultActivity's layout to its fields and click handlers. bind looks up each required
 * view by id in source, casts it to the field's type and stores it on target, then wires the back
 * and submit buttons to the activity's ib_back and ib_submit methods through debouncing listeners.
 * unbind clears the eight view fields so target no longer holds them.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.view.ExamResultView;
import com.valnovia.a3ewritten.view.ExamSeekbar;

public class ResultActivity$$ViewBinder<T extends ResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description when the id is absent, and castView does
    // the same when the view is not the field's type, so a layout mismatch shows up here at bind
    // time rather than as a later null.
    view = finder.findRequiredView(source, R.id.esb_dqcj, "field 'esb_dqcj'");
    target.esb_dqcj = (ExamSeekbar) finder.castView(view, R.id.esb_dqcj, "field 'esb_dqcj'");
    view = finder.findRequiredView(source, R.id.esb_ztpjcj, "field 'esb_ztpjcj'");
    target.esb_ztpjcj = (ExamSeekbar) finder.castView(view, R.id.esb_ztpjcj, "field 'esb_ztpjcj'");
    view = finder.findRequiredView(source, R.id.esk_hgcj, "field 'esk_hgcj'");
    target.esk_hgcj = (ExamSeekbar) finder.castView(view, R.id.esk_hgcj, "field 'esk_hgcj'");
    view = finder.findRequiredView(source, R.id.erv, "field 'erv'");
    target.erv = (ExamResultView) finder.castView(view, R.id.erv, "field 'erv'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tv_result'");
    target.tv_result = (TextView) finder.castView(view, R.id.tv_result, "field 'tv_result'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tv_total'");
    target.tv_total = (TextView) finder.castView(view, R.id.tv_total, "field 'tv_total'");
    view = finder.findRequiredView(source, R.id.tv_correct, "field 'tv_correct'");
    target.tv_correct = (TextView) finder.castView(view, R.id.tv_correct, "field 'tv_correct'");
    view = finder.findRequiredView(source, R.id.ib_back, "method 'ib_back'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.ib_back(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_submit, "method 'ib_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.ib_submit(view);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views they were
   * set on.
   */
  @Override public void unbind(T target) {
    target.esb_dqcj = null;
    target.esb_ztpjcj = null;
    target.esk_hgcj = null;
    target.erv = null;
    target.tv_result = null;
    target.lv = null;
    target.tv_total = null;
    target.tv_correct = null;
  }
}
