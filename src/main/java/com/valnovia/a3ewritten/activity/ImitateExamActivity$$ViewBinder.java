/*
 * Connects ImitateExamActivity's balance label and entry container to their layout views by id,
 * and clears them again on unbind. findRequiredView fails when an id is missing, so the layout
 * must already be set when bind runs.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnovia.a3ewritten.R;

public class ImitateExamActivity$$ViewBinder<T extends ImitateExamActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_glod, "field 'tv_glod'");
    target.tv_glod = finder.castView(view, R.id.tv_glod, "field 'tv_glod'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = finder.castView(view, R.id.ll_container, "field 'll_container'");
  }

  /**
   * Only the two field references are dropped; the views themselves are not touched.
   */
  @Override public void unbind(T target) {
    target.tv_glod = null;
    target.ll_container = null;
  }
}
