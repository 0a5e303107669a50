/*
 * Connects a ThemeFragment's views to its fields, and sends taps on the logo and search images to
 * its onClick, by looking up each id in the given source through ButterKnife's Finder. bind must
 * run before the fragment uses these fields. unbind clears the four view fields so the fragment no
 * longer holds them.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class ThemeFragment$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.fragment.ThemeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'");
    target.mTipView = finder.castView(view, R.id.tip_view, "field 'mTipView'");
    view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
    target.mRvListView = finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
    // One lookup serves the logo as both a field and a click source. Its description names both
    // uses, so a missing view reports both.
    view = finder.findRequiredView(source, R.id.img_logo, "field 'mImgLogo' and method 'onClick'");
    target.mImgLogo = finder.castView(view, R.id.img_logo, "field 'mImgLogo'");
    // Both listeners pass the tapped view to the same target.onClick, which tells them apart by
    // view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    // The search image gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.img_search, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mTipView = null;
    target.mRvListView = null;
    target.mImgLogo = null;
    target.mFlContent = null;
  }
}
