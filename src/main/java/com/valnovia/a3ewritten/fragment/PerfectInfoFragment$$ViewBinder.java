/*
 * Wires PerfectInfoFragment to its layout for Butter Knife. bind looks up each view by id in the
 * source, casts it into the matching fragment field and attaches click listeners that forward to
 * fragment methods. unbind clears those fields again.
 */
package com.valnovia.a3ewritten.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;

public class PerfectInfoFragment$$ViewBinder<T extends com.valnovia.a3ewritten.fragment.PerfectInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.et_realname, "field 'et_realname'");
    target.et_realname = finder.castView(view, R.id.et_realname, "field 'et_realname'");
    view = finder.findRequiredView(source, R.id.et_english, "field 'et_english'");
    target.et_english = finder.castView(view, R.id.et_english, "field 'et_english'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex' and method 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    // DebouncingOnClickListener drops extra clicks that land before the previous click's reset
    // runs on the main thread. This keeps a double tap from opening two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.tv_sex(p0);
      }
    });
    // The birthday view's click goes to the fragment method et_birthday, not tv_birthday.
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tv_birthday' and method 'et_birthday'");
    target.tv_birthday = finder.castView(view, R.id.tv_birthday, "field 'tv_birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.et_birthday(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_exam, "field 'tv_exam' and method 'tv_exam'");
    target.tv_exam = finder.castView(view, R.id.tv_exam, "field 'tv_exam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.tv_exam(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_training, "field 'tv_training' and method 'tv_training'");
    target.tv_training = finder.castView(view, R.id.tv_training, "field 'tv_training'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.tv_training(p0);
      }
    });
    // The back and submit buttons get listeners only, with no field stored, so unbind has nothing
    // of theirs to clear.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'ib_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.ib_back(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_submit, "method 'ib_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.ib_submit(p0);
      }
    });
  }

  /**
   * Only the seven fields are nulled, and the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.et_pwd = null;
    target.et_realname = null;
    target.et_english = null;
    target.tv_sex = null;
    target.tv_birthday = null;
    target.tv_exam = null;
    target.tv_training = null;
  }
}
