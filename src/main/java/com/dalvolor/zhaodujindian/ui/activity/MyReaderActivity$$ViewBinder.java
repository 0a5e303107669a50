/*
 * Binds MyReaderActivity's seven view fields to the views in its layout, and clears them again.
 * bind finds each required id in source, casts it to the field's type and stores it on target,
 * naming the field in the error if a view is missing or of another type. No click listeners are
 * attached. unbind nulls the same seven fields, after which the activity must not touch them.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class MyReaderActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.MyReaderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.tv_time_count, "field 'mTvTimeCount'");
    target.mTvTimeCount = finder.castView(view, R.id.tv_time_count, "field 'mTvTimeCount'");
    view = finder.findRequiredView(source, R.id.tv_read_count, "field 'mTvReadCount'");
    target.mTvReadCount = finder.castView(view, R.id.tv_read_count, "field 'mTvReadCount'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
    target.mRvListView = finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
  }

  @Override
  public void unbind(T target) {
    // Mirrors bind field for field, so a field added to one method needs the matching line in the
    // other.
    target.mTitleBar = null;
    target.mTipView = null;
    target.mTvTimeCount = null;
    target.mTvReadCount = null;
    target.mFlContent = null;
    target.mRefreshLayout = null;
    target.mRvListView = null;
  }
}
