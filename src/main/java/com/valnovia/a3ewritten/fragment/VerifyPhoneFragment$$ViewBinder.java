/*
 * Wires a VerifyPhoneFragment to its layout. bind looks up each view by id, assigns the three
 * field references, and attaches debounced click listeners that forward to the fragment's
 * btn_code, ib_back and ib_submit methods. unbind clears only the three fields; the listeners stay
 * on their views.
 */
package com.valnovia.a3ewritten.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnovia.a3ewritten.R;

public class VerifyPhoneFragment$$ViewBinder<T extends com.valnovia.a3ewritten.fragment.VerifyPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the binding in the quoted text, when the id is absent, so the
    // layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    // The same view is both the btn_code field and the click target for the btn_code method.
    view = finder.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'btn_code'");
    target.btn_code = finder.castView(view, R.id.btn_code, "field 'btn_code'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.btn_code(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_back, "method 'ib_back'");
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
    target.et_phone = null;
    target.et_code = null;
    target.btn_code = null;
  }
}
