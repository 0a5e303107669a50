/*
 * Wires an AppealStateActivity's views into its fields and click handler. bind looks up each
 * required view in source by id, casts it into the matching field, and forwards taps on tv_appeal
 * and tv_register to target.onClick. unbind clears only the four view fields.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class AppealStateActivity$$ViewBinder<T extends AppealStateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, naming the quoted
    // field in the message, so a layout lacking any of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.lyt_processing, "field 'mLytProcessing'");
    target.mLytProcessing = finder.castView(view, R.id.lyt_processing, "field 'mLytProcessing'");
    view = finder.findRequiredView(source, R.id.lyt_success, "field 'mLytSucess'");
    target.mLytSucess = finder.castView(view, R.id.lyt_success, "field 'mLytSucess'");
    view = finder.findRequiredView(source, R.id.lyt_fail, "field 'mLytFail'");
    target.mLytFail = finder.castView(view, R.id.lyt_fail, "field 'mLytFail'");
    view = finder.findRequiredView(source, R.id.tv_appeal, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that arrive before its reset runs on the main
    // thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * The listeners attached in bind stay on their views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mLytProcessing = null;
    target.mLytSucess = null;
    target.mLytFail = null;
  }
}
