/*
 * Connects ChangePwdActivity's five annotated view fields to views in its layout by id. It also
 * sends confirm-button taps to the activity's onClick through a debounced listener. bind must run
 * after the layout is set, because every lookup is required. unbind nulls the same five fields, so
 * the activity holds no views afterwards.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class ChangePwdActivity$$ViewBinder<T extends ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'mEtOldPwd'");
    target.mEtOldPwd = finder.castView(view, R.id.et_old_pwd, "field 'mEtOldPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'mEtNewPwd'");
    target.mEtNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'mEtNewPwd'");
    view = finder.findRequiredView(source, R.id.et_rp_pwd, "field 'mEtRptPwd'");
    target.mEtRptPwd = finder.castView(view, R.id.et_rp_pwd, "field 'mEtRptPwd'");
    // The old-password row is kept as a field so the activity can show or hide it.
    view = finder.findRequiredView(source, R.id.lyt_old_pwd, "field 'mLytOldPwd'");
    target.mLytOldPwd = finder.castView(view, R.id.lyt_old_pwd, "field 'mLytOldPwd'");
    // The confirm button gets no field, only a listener that calls onClick.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the fields are cleared; the confirm button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mEtOldPwd = null;
    target.mEtNewPwd = null;
    target.mEtRptPwd = null;
    target.mLytOldPwd = null;
  }
}
