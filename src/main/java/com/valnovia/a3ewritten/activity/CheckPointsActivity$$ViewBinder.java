/*
 * Connects the check-points layout to its activity: bind looks up each required view under source,
 * casts it to the target field's type and stores it. It also gives the back and submit buttons
 * debounced click listeners that forward to the target's handlers. unbind clears only the three
 * view fields.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;

public class CheckPointsActivity$$ViewBinder<T extends com.valnovia.a3ewritten.activity.CheckPointsActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field in that failure.
    view = finder.findRequiredView(source, R.id.et_cer, "field 'et_cer'");
    target.et_cer = finder.castView(view, R.id.et_cer, "field 'et_cer'");
    view = finder.findRequiredView(source, R.id.et_realname, "field 'et_realname'");
    target.et_realname = finder.castView(view, R.id.et_realname, "field 'et_realname'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tv_result'");
    target.tv_result = finder.castView(view, R.id.tv_result, "field 'tv_result'");
    view = finder.findRequiredView(source, R.id.ib_back, "method 'ib_back'");
    // Debouncing suppresses rapid repeat taps, so a quick double tap on back reaches ib_back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.ib_back(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_submit, "method 'ib_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.ib_submit(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_cer = null;
    target.et_realname = null;
    target.tv_result = null;
  }
}
