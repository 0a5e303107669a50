/*
 * Connects a SearchActivity instance to the views of its inflated layout. bind looks up each
 * required view by resource id in the source and casts it into the matching field of the target.
 * It then puts debounced click listeners on the close and cancel views, and both forward to
 * target.onClick. unbind clears the same eight view fields so the activity no longer holds them,
 * but it leaves the click listeners in place. bind must run before any of those fields are read.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

@SuppressWarnings("unchecked")
public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field or method, if the id is absent from source, so
   * every listed view must exist in the layout; castView then casts the view to the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = finder.castView(view, R.id.et_search, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.searc_lyt, "field 'mSearchLayout'");
    target.mSearchLayout = finder.castView(view, R.id.searc_lyt, "field 'mSearchLayout'");
    view = finder.findRequiredView(source, R.id.tag_layout_list, "field 'mTagLayoutList'");
    target.mTagLayoutList = finder.castView(view, R.id.tag_layout_list, "field 'mTagLayoutList'");
    view = finder.findRequiredView(source, R.id.rv_search_list, "field 'mRvSearchListView'");
    target.mRvSearchListView = finder.castView(view, R.id.rv_search_list, "field 'mRvSearchListView'");
    view = finder.findRequiredView(source, R.id.rv_history_list, "field 'mRvHistoryListView'");
    target.mRvHistoryListView = finder.castView(view, R.id.rv_history_list, "field 'mRvHistoryListView'");
    view = finder.findRequiredView(source, R.id.lyt_history, "field 'mLytHistory'");
    target.mLytHistory = finder.castView(view, R.id.lyt_history, "field 'mLytHistory'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    // The close and cancel views are looked up only to attach listeners and are not stored;
    // DebouncingOnClickListener filters quick repeat clicks before calling doClick.
    view = finder.findRequiredView(source, R.id.img_close_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the field references are nulled; listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mEtSearch = null;
    target.mSearchLayout = null;
    target.mTagLayoutList = null;
    target.mRvSearchListView = null;
    target.mRvHistoryListView = null;
    target.mLytHistory = null;
    target.mFlContent = null;
  }
}
