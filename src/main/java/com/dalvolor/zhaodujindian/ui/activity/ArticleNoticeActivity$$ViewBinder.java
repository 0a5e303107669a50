/*
 * Connects ArticleNoticeActivity to its layout by looking up the title bar, tip view, refresh
 * layout, list, content frame and root layout and storing each in its field; unbind sets all six
 * fields back to null.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class ArticleNoticeActivity$$ViewBinder<T extends ArticleNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when an id is missing, and castView
    // converts the view to the field's declared type, so layout ids and field types must agree.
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
    view = finder.findRequiredView(source, R.id.rl_main, "field 'mLytContent'");
    target.mLytContent = finder.castView(view, R.id.rl_main, "field 'mLytContent'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here.
    target.mTitleBar = null;
    target.mTipView = null;
    target.mRefreshLayout = null;
    target.mRvListView = null;
    target.mFlContent = null;
    target.mLytContent = null;
  }
}
