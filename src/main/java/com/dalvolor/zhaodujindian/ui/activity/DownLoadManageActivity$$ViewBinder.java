/*
 * Connects the title bar, list and content container of a DownLoadManageActivity to its fields by
 * view id, and clears them again. bind finds each required view, casts it to the field's type and
 * stores it, passing the field name for error messages. unbind sets the same three fields to null.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class DownLoadManageActivity$$ViewBinder<T extends DownLoadManageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListview'");
        target.mRvListview = finder.castView(view, R.id.rv_listview, "field 'mRvListview'");
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleBar = null;
        target.mRvListview = null;
        target.mFlContent = null;
    }
}
