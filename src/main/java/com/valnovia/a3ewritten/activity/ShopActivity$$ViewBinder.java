/*
 * Hooks ShopActivity's back button to its ib_back method through a debouncing click listener; no
 * fields are bound, so unbind has nothing to clear.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;

public class ShopActivity$$ViewBinder<T extends ShopActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_back, "method 'ib_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.ib_back(view);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
