/*
 * Connects five views of an ExchangeScoreActivity to its fields by view id, and clears them again:
 * the title bar, tip view, refresh layout, record list and content container. bind looks up each
 * view with findRequiredView and casts it with castView to the field's declared type. It passes
 * the field name so that errors can name the field. unbind sets the same five fields to null.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class ExchangeScoreActivity$$ViewBinder<T extends ExchangeScoreActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The local view holds each found view only until it is cast and stored.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
        target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
        target.mRvListView = finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleBar = null;
        target.mTipView = null;
        target.mRefreshLayout = null;
        target.mRvListView = null;
        target.mFlContent = null;
    }
}
