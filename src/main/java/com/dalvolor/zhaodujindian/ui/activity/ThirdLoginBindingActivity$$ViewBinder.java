/*
 * Wires the views of a ThirdLoginBindingActivity to its fields and to its click handler, in the
 * form of a Butter Knife generated binder. bind looks up each view by id in source and casts it
 * into the matching field. It also puts a DebouncingOnClickListener on the SMS view and the bind
 * button, and each listener forwards to target.onClick. unbind sets the fields back to null.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

// Generated code from Butter Knife. Do not modify!
public class ThirdLoginBindingActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.ThirdLoginBindingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found in source, and the quoted text names the
    // field in the error message.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'mTvNickName'");
    target.mTvNickName = finder.castView(view, R.id.nick_name, "field 'mTvNickName'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.tv_get_sms, "field 'mTvSms' and method 'onClick'");
    target.mTvSms = finder.castView(view, R.id.tv_get_sms, "field 'mTvSms'");
    // DebouncingOnClickListener drops clicks that arrive right after another one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
    target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.et_sms_code, "field 'mEtSmsCode'");
    target.mEtSmsCode = finder.castView(view, R.id.et_sms_code, "field 'mEtSmsCode'");
    // The bind button is looked up only to attach its listener. No field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bind_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mUserIcon = null;
    target.mTvNickName = null;
    target.mTvType = null;
    target.mTvSms = null;
    target.mEtPhone = null;
    target.mEtSmsCode = null;
  }
}
