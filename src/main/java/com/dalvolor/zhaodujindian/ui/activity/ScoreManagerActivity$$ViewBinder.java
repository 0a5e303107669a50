/*
 * Connects the score screen's views to the activity. bind looks up each required view by id in the
 * source and casts it into the matching field of the target. It also attaches a debounced click
 * handler to the score-task view, which forwards clicks to the target's onClick. unbind clears the
 * seven view fields, and bind must run before any of those fields is read.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class ScoreManagerActivity$$ViewBinder<T extends ScoreManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.tv_myscore, "field 'mTvScore'");
    target.mTvScore = finder.castView(view, R.id.tv_myscore, "field 'mTvScore'");
    view = finder.findRequiredView(source, R.id.img_banner, "field 'mImgBanner'");
    target.mImgBanner = finder.castView(view, R.id.img_banner, "field 'mImgBanner'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
    target.mRvListView = finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
    view = finder.findRequiredView(source, R.id.tv_score_task, "method 'onClick'");
    // The debouncing listener drops clicks that arrive before the current one has been dispatched,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here.
    target.mTitleBar = null;
    target.mTipView = null;
    target.mTvScore = null;
    target.mImgBanner = null;
    target.mRefreshLayout = null;
    target.mFlContent = null;
    target.mRvListView = null;
  }
}
