package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class AboutActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.AboutActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when source lacks the id, and the quoted text names the field in
        // that failure message.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_code, "field 'mTvCode'");
        target.mTvCode = finder.castView(view, R.id.tv_code, "field 'mTvCode'");
        view = finder.findRequiredView(source, R.id.tv_copyright, "field 'mTvCopyRight'");
        target.mTvCopyRight = finder.castView(view, R.id.tv_copyright, "field 'mTvCopyRight'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleBar = null;
        target.mTvCode = null;
        target.mTvCopyRight = null;
    }
}
