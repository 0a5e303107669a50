/*
 * Binds the change-phone activity's views. It looks up the title bar, the send-code text and the
 * phone and code inputs, and casts each to its field type. Clicks on the send-code text and the
 * next button go to target.onClick through debouncing listeners. A required view missing from the
 * layout makes bind fail. unbind nulls the four fields but leaves the listeners attached.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (CustomTextView) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    // One lookup serves both the mTvSendSms field and its click listener.
    view = finder.findRequiredView(source, R.id.tv_get_sms, "field 'mTvSendSms' and method 'onClick'");
    target.mTvSendSms = (TextView) finder.castView(view, R.id.tv_get_sms, "field 'mTvSendSms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
    target.mEtPhone = (EditText) finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.et_sms_code, "field 'mEtSmsCode'");
    target.mEtSmsCode = (EditText) finder.castView(view, R.id.et_sms_code, "field 'mEtSmsCode'");
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mTvSendSms = null;
    target.mEtPhone = null;
    target.mEtSmsCode = null;
  }
}
