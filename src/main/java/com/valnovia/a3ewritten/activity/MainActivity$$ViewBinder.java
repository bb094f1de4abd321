/*
 * Binds MainActivity's two image fields by id and puts a click listener on each of the five menu
 * buttons. Each listener forwards the clicked view to the matching handler method on the activity.
 * Every lookup is required, so a layout missing any of these ids fails at bind time instead of
 * later.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
    target.iv_left = finder.castView(view, R.id.iv_left, "field 'iv_left'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'iv_right'");
    target.iv_right = finder.castView(view, R.id.iv_right, "field 'iv_right'");
    // Each button gets its own DebouncingOnClickListener, which ignores rapid repeat clicks so one
    // tap opens one screen.
    view = finder.findRequiredView(source, R.id.ib_imitate_exam, "method 'ib_imitate_exam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_imitate_exam(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_profile, "method 'ib_profile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_profile(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_check_points, "method 'ib_check_points'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_check_points(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_shop, "method 'ib_shop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_shop(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_about, "method 'ib_about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ib_about(p0);
      }
    });
  }

  /**
   * Only iv_left and iv_right are cleared; the five button listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.iv_left = null;
    target.iv_right = null;
  }
}
