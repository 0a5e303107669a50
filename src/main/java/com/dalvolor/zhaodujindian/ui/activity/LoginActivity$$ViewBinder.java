/*
 * Wires LoginActivity's views and click handling. bind looks up each view by resource id in the
 * source and stores the ones that have fields on the target. Taps on the clickable views all go to
 * the target's single onClick, which tells them apart by view id. unbind clears the stored fields
 * again, so bind must run before the target reads them, and they are null after unbind.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

/**
 * Generic over LoginActivity subtypes, so a subclass reuses the same field and handler wiring.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local reference is reused for every lookup, and each step overwrites it before using it.
    View view;
    // findRequiredView fails with an error naming the quoted field or method when the id is absent
    // from the layout, so a layout without any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    // castView converts the view to the field's declared type, so a widget of another type in the
    // layout fails here rather than later.
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'mIvUserIcon'");
    target.mIvUserIcon = finder.castView(view, R.id.iv_user_icon, "field 'mIvUserIcon'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'mEtUsername'");
    target.mEtUsername = finder.castView(view, R.id.et_username, "field 'mEtUsername'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
    view = finder.findRequiredView(source, R.id.et_sms, "field 'mEtSms'");
    target.mEtSms = finder.castView(view, R.id.et_sms, "field 'mEtSms'");
    view = finder.findRequiredView(source, R.id.tv_login_type, "field 'mTvLoginType' and method 'onClick'");
    target.mTvLoginType = finder.castView(view, R.id.tv_login_type, "field 'mTvLoginType'");
    // A debouncing listener, so a quick double tap does not run onClick twice; the anonymous class
    // reads target, which is why that parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_pwd, "field 'mLytPwd'");
    target.mLytPwd = finder.castView(view, R.id.lyt_pwd, "field 'mLytPwd'");
    view = finder.findRequiredView(source, R.id.lyt_sms, "field 'mLytSms'");
    target.mLytSms = finder.castView(view, R.id.lyt_sms, "field 'mLytSms'");
    view = finder.findRequiredView(source, R.id.tv_get_sms, "field 'mTvSms' and method 'onClick'");
    target.mTvSms = finder.castView(view, R.id.tv_get_sms, "field 'mTvSms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the views have no field, only a click handler, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_quesion, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the listeners set in bind stay on the views.
    target.mTitleBar = null;
    target.mIvUserIcon = null;
    target.mEtUsername = null;
    target.mEtPassword = null;
    target.mEtSms = null;
    target.mTvLoginType = null;
    target.mLytPwd = null;
    target.mLytSms = null;
    target.mTvSms = null;
  }
}
