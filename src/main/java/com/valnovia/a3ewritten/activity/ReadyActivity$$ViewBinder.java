/*
 * Binds ReadyActivity's title, icon, content text and plane view by id. bind looks each one up as
 * required and casts it, except rl_plane, which is kept as a plain View. unbind clears all four
 * fields.
 */
package com.valnovia.a3ewritten.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valnovia.a3ewritten.R;

public class ReadyActivity$$ViewBinder<T extends ReadyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.rl_plane, "field 'rl_plane'");
    // No cast is needed because the field is declared as View.
    target.rl_plane = view;
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.iv_icon = null;
    target.tv_content = null;
    target.rl_plane = null;
  }
}
