/*
 * Binds the four view fields of ExamResultAdapter.ViewHolder to views in a result row. bind looks
 * up each view by id through the ButterKnife Finder, which fails if the id is missing, and casts
 * it into the matching field. unbind sets the same four fields back to null, so the holder must be
 * bound again before use.
 */
package com.valnovia.a3ewritten.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnovia.a3ewritten.R;

public class ExamResultAdapter$ViewHolder$$ViewBinder<T extends ExamResultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_seq, "field 'tv_seq'");
    target.tv_seq = finder.castView(view, R.id.tv_seq, "field 'tv_seq'");
    view = finder.findRequiredView(source, R.id.iv_result, "field 'iv_result'");
    target.iv_result = finder.castView(view, R.id.iv_result, "field 'iv_result'");
    view = finder.findRequiredView(source, R.id.tv_my_answer, "field 'tv_my_answer'");
    target.tv_my_answer = finder.castView(view, R.id.tv_my_answer, "field 'tv_my_answer'");
    view = finder.findRequiredView(source, R.id.tv_correct_answer, "field 'tv_correct_answer'");
    target.tv_correct_answer = finder.castView(view, R.id.tv_correct_answer, "field 'tv_correct_answer'");
  }

  @Override public void unbind(T target) {
    target.tv_seq = null;
    target.iv_result = null;
    target.tv_my_answer = null;
    target.tv_correct_answer = null;
  }
}
