/*
 * Wires an AppealActivity to its form. bind looks up the title bar, the send-code text and nine
 * input fields by id, and casts and stores each one on the target. It also attaches click
 * listeners to the send-code text and the confirm button; both call the same target.onClick, which
 * tells them apart by view id. unbind clears the eleven fields.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class AppealActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.AppealActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        // The send-code view is both stored as a field and made clickable, so one lookup serves
        // both uses, and the description names both for the failure message.
        view = finder.findRequiredView(source, R.id.tv_get_sms, "field 'mTvSendSms' and method 'onClick'");
        target.mTvSendSms = finder.castView(view, R.id.tv_get_sms, "field 'mTvSendSms'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself after
        // handling the current one, so a fast double tap yields one onClick.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.et_real_name, "field 'mEtRealName'");
        target.mEtRealName = finder.castView(view, R.id.et_real_name, "field 'mEtRealName'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
        target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
        view = finder.findRequiredView(source, R.id.et_sms_code, "field 'mEtSmsCode'");
        target.mEtSmsCode = finder.castView(view, R.id.et_sms_code, "field 'mEtSmsCode'");
        view = finder.findRequiredView(source, R.id.et_school, "field 'mEtSchool'");
        target.mEtSchool = finder.castView(view, R.id.et_school, "field 'mEtSchool'");
        view = finder.findRequiredView(source, R.id.et_first_time, "field 'mEtFirstTime'");
        target.mEtFirstTime = finder.castView(view, R.id.et_first_time, "field 'mEtFirstTime'");
        view = finder.findRequiredView(source, R.id.et_last_time, "field 'mEtLastTime'");
        target.mEtLastTime = finder.castView(view, R.id.et_last_time, "field 'mEtLastTime'");
        view = finder.findRequiredView(source, R.id.et_score_level, "field 'mEtScoreLevel'");
        target.mEtScoreLevel = finder.castView(view, R.id.et_score_level, "field 'mEtScoreLevel'");
        view = finder.findRequiredView(source, R.id.et_read_count, "field 'mEtReadCount'");
        target.mEtReadCount = finder.castView(view, R.id.et_read_count, "field 'mEtReadCount'");
        view = finder.findRequiredView(source, R.id.et_other_info, "field 'mEtOtherInfo'");
        target.mEtOtherInfo = finder.castView(view, R.id.et_other_info, "field 'mEtOtherInfo'");
        // The confirm button is looked up only to attach a listener; the activity keeps no field
        // for it, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Only field references are cleared; the listeners set in bind stay on the views.
        target.mTitleBar = null;
        target.mTvSendSms = null;
        target.mEtRealName = null;
        target.mEtPhone = null;
        target.mEtSmsCode = null;
        target.mEtSchool = null;
        target.mEtFirstTime = null;
        target.mEtLastTime = null;
        target.mEtScoreLevel = null;
        target.mEtReadCount = null;
        target.mEtOtherInfo = null;
    }
}
