/*
 * Wires an AppealPhoneActivity to its views. bind stores the phone input and the title bar on the
 * target and routes debounced clicks on the next button to target.onClick. unbind clears the two
 * fields.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class AppealPhoneActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.AppealPhoneActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
        target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        // The next button gets only a listener and no field.
        view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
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
        // The listeners stay on the views; only the two field references are released.
        target.mEtPhone = null;
        target.mTitleBar = null;
    }
}
