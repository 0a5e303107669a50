/*
 * Connects ReadRankActivity's five view fields to its layout: the title bar, tip view, refresh
 * layout, content frame and list. bind looks up each id in source, casts the view to the field's
 * type and assigns it, and unbind sets the same five fields back to null. If an id cannot be
 * found, findRequiredView fails, and its message carries the quoted field text.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class ReadRankActivity$$ViewBinder<T extends ReadRankActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.mTitleBar = finder.castView(finder.findRequiredView(
                source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar,
                "field 'mTitleBar'");
        target.mTipView = finder.castView(finder.findRequiredView(
                source, R.id.tip_view, "field 'mTipView'"), R.id.tip_view,
                "field 'mTipView'");
        target.mRefreshLayout = finder.castView(finder.findRequiredView(
                source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout,
                "field 'mRefreshLayout'");
        target.mFlContent = finder.castView(finder.findRequiredView(
                source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content,
                "field 'mFlContent'");
        target.mRvListView = finder.castView(finder.findRequiredView(
                source, R.id.rv_listview, "field 'mRvListView'"), R.id.rv_listview,
                "field 'mRvListView'");
    }

    @Override
    public void unbind(T target) {

        target.mTitleBar = null;
        target.mTipView = null;
        target.mRefreshLayout = null;
        target.mFlContent = null;
        target.mRvListView = null;
    }
}
