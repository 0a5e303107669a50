/*
 * Binds ResetPwdActivity's title bar and two password fields from source, and routes
 * confirm-button clicks to target.onClick through a debouncing listener. Missing ids fail binding
 * with the quoted description. unbind clears the three fields only; the listener on btn_ok, which
 * has no field, is left attached.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'mEtNewPwd'");
    target.mEtNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'mEtNewPwd'");
    view = finder.findRequiredView(source, R.id.et_rp_pwd, "field 'mEtRptPwd'");
    target.mEtRptPwd = finder.castView(view, R.id.et_rp_pwd, "field 'mEtRptPwd'");
    // The button is looked up only so the listener can be attached.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mEtNewPwd = null;
    target.mEtRptPwd = null;
  }
}
