/*
 * Connects a MatchSchoolFragment to its inflated layout. bind looks up ten views by id in source,
 * casts each to the type of the matching field and stores it on the target. It also gives three of
 * the image views a click listener that forwards to the target's onClick. unbind clears those same
 * ten fields so the fragment stops holding the views; the click listeners stay attached to the
 * views themselves. bind must run before the fragment touches any of these fields.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class MatchSchoolFragment$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.fragment.MatchSchoolFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * These are required lookups. The quoted text names the field, and for the last three also the
   * method, in the error ButterKnife reports when the id is absent from source. The single view
   * variable is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
    target.mRvListView = finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
    view = finder.findRequiredView(source, R.id.jcplayer, "field 'mPlayer'");
    target.mPlayer = finder.castView(view, R.id.jcplayer, "field 'mPlayer'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    view = finder.findRequiredView(source, R.id.round_progressBar, "field 'mRoundProgressBar'");
    target.mRoundProgressBar = finder.castView(view, R.id.round_progressBar, "field 'mRoundProgressBar'");
    view = finder.findRequiredView(source, R.id.lyt_play_bottom, "field 'mLytBottom'");
    target.mLytBottom = finder.castView(view, R.id.lyt_play_bottom, "field 'mLytBottom'");
    view = finder.findRequiredView(source, R.id.img_play_icon, "field 'mImgPlayIcon' and method 'onClick'");
    target.mImgPlayIcon = finder.castView(view, R.id.img_play_icon, "field 'mImgPlayIcon'");
    // DebouncingOnClickListener drops a click that follows closely on another, then passes the
    // view to onClick, which branches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_play_btn, "field 'mImgPlayBtn' and method 'onClick'");
    target.mImgPlayBtn = finder.castView(view, R.id.img_play_btn, "field 'mImgPlayBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_play_info, "field 'mImgPlayInfo' and method 'onClick'");
    target.mImgPlayInfo = finder.castView(view, R.id.img_play_info, "field 'mImgPlayInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTipView = null;
    target.mRefreshLayout = null;
    target.mRvListView = null;
    target.mPlayer = null;
    target.mFlContent = null;
    target.mRoundProgressBar = null;
    target.mLytBottom = null;
    target.mImgPlayIcon = null;
    target.mImgPlayBtn = null;
    target.mImgPlayInfo = null;
  }
}
