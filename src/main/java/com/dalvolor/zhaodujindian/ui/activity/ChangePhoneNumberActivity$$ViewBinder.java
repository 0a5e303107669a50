/*
 * Connects ChangePhoneNumberActivity's annotated fields and click handler to views in its layout.
 * bind looks each view up by id from source, casts it into the matching field, and attaches
 * debounced listeners that pass taps to the target's onClick. unbind clears the fields afterwards.
 * bind must run once the layout is in place, because every lookup is required and fails when the
 * id is absent.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class ChangePhoneNumberActivity$$ViewBinder<T extends ChangePhoneNumberActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.tv_get_sms, "field 'mTvSendSms' and method 'onClick'");
    target.mTvSendSms = finder.castView(view, R.id.tv_get_sms, "field 'mTvSendSms'");
    // Both listeners call the same onClick, which tells the two views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
    target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.et_sms_code, "field 'mEtSmsCode'");
    target.mEtSmsCode = finder.castView(view, R.id.et_sms_code, "field 'mEtSmsCode'");
    // The confirm button has no field, so it only gets a listener and unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the four fields are cleared; the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mTvSendSms = null;
    target.mEtPhone = null;
    target.mEtSmsCode = null;
  }
}
