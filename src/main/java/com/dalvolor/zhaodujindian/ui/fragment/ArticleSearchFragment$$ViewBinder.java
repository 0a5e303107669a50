/*
 * Binds ArticleSearchFragment's tag layout and history list for ButterKnife: bind finds each
 * required view by id in source, failing with the field name if it is missing, then casts and
 * assigns it; unbind sets both fields back to null.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class ArticleSearchFragment$$ViewBinder<T extends ArticleSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_layout_list, "field 'mTagLayoutList'");
    target.mTagLayoutList = finder.castView(view, R.id.tag_layout_list, "field 'mTagLayoutList'");
    view = finder.findRequiredView(source, R.id.rv_history_list, "field 'mRvHistoryListView'");
    target.mRvHistoryListView = finder.castView(view, R.id.rv_history_list, "field 'mRvHistoryListView'");
  }

  @Override
  public void unbind(T target) {
    target.mTagLayoutList = null;
    target.mRvHistoryListView = null;
  }
}
