/*
 * Connects LoginActivity's phone and password fields to their views, and routes clicks on the
 * register and login buttons to btn_register and btn_login.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.btn_register, "method 'btn_register'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // requests or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_register(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_login(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay attached to the buttons.
   */
  @Override public void unbind(T target) {
    target.et_phone = null;
    target.et_pwd = null;
  }
}
