/*
 * Binds ArticleSearchListFragment's refresh layout, content container and search list for
 * ButterKnife: bind finds each required view by id in source, failing with the field name when it
 * is missing, then casts and assigns it; unbind sets all three fields back to null.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class ArticleSearchListFragment$$ViewBinder<T extends ArticleSearchListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.rv_search_list, "field 'mRvSearchListView'");
    target.mRvSearchListView = finder.castView(view, R.id.rv_search_list, "field 'mRvSearchListView'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mFlContent = null;
    target.mRvSearchListView = null;
  }
}
