/*
 * Binds ActivitysFragment's tab layout, pager and avatar image to its fields, and routes clicks on
 * the avatar and the search icon to its onClick. Each click handler is a ButterKnife
 * DebouncingOnClickListener that passes the clicked view on, so the target can switch on its id.
 * unbind clears the three fields but leaves the listeners on the views.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class ActivitysFragment$$ViewBinder<T extends ActivitysFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.img_logo, "field 'mImgLogo' and method 'onClick'");
    target.mImgLogo = finder.castView(view, R.id.img_logo, "field 'mImgLogo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The search icon gets only a click listener; there is no field for it on the target.
    view = finder.findRequiredView(source, R.id.img_search, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mImgLogo = null;
  }
}
