/*
 * Binds the profile screen's views to ProfileActivity fields and routes their clicks to its
 * handler methods. bind looks up each id in source through the Finder and casts it into the
 * matching field. For the exam date, training, back and submit views it also sets a
 * DebouncingOnClickListener that calls the method of the same name on the target. unbind clears
 * the five fields again.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the description string if the id is absent, so
    // the layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.et_english, "field 'et_english'");
    target.et_english = finder.castView(view, R.id.et_english, "field 'et_english'");
    view = finder.findRequiredView(source, R.id.tv_exam, "field 'tv_exam' and method 'tv_exam'");
    target.tv_exam = finder.castView(view, R.id.tv_exam, "field 'tv_exam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.tv_exam(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_training, "field 'tv_training' and method 'tv_training'");
    target.tv_training = finder.castView(view, R.id.tv_training, "field 'tv_training'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.tv_training(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.erv, "field 'erv'");
    target.erv = finder.castView(view, R.id.erv, "field 'erv'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tv_result'");
    target.tv_result = finder.castView(view, R.id.tv_result, "field 'tv_result'");
    // The back and submit buttons have no field, so they only get a listener, and unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'ib_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_back(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_submit, "method 'ib_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_submit(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_english = null;
    target.tv_exam = null;
    target.tv_training = null;
    target.erv = null;
    target.tv_result = null;
  }
}
