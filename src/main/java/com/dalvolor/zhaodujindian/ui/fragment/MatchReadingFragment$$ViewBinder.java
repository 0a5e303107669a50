/*
 * Attaches MatchReadingFragment to its layout: bind finds each required view by id, casts it to
 * the field's type and assigns it. It also gives the rank, change-grade, logo and search views a
 * debouncing listener that forwards to target.onClick. The quoted descriptions name the field or
 * method in the error raised when a view is missing or has the wrong type. unbind clears the seven
 * fields.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;
import com.flyco.tablayout.SlidingTabLayout;

public class MatchReadingFragment$$ViewBinder<T extends MatchReadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'"), R.id.tab_layout, "field 'mTabLayout'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.vp, "field 'mViewPager'"), R.id.vp, "field 'mViewPager'");
    target.mTvGrade = finder.castView(finder.findRequiredView(source, R.id.tv_grade, "field 'mTvGrade'"), R.id.tv_grade, "field 'mTvGrade'");
    View view;
    // The same lookup fills mTvRank and attaches its listener; the change-grade and logo views
    // below follow this pattern.
    view = finder.findRequiredView(source, R.id.tv_rank, "field 'mTvRank' and method 'onClick'");
    target.mTvRank = finder.castView(view, R.id.tv_rank, "field 'mTvRank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_change_grade, "field 'mTvChangeGrade' and method 'onClick'");
    target.mTvChangeGrade = finder.castView(view, R.id.tv_change_grade, "field 'mTvChangeGrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLytGrade = finder.castView(finder.findRequiredView(source, R.id.lyt_grade, "field 'mLytGrade'"), R.id.lyt_grade, "field 'mLytGrade'");
    view = finder.findRequiredView(source, R.id.img_logo, "field 'mImgLogo' and method 'onClick'");
    target.mImgLogo = finder.castView(view, R.id.img_logo, "field 'mImgLogo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The search view is needed only for its listener, so it has no field and unbind leaves it
    // alone.
    view = finder.findRequiredView(source, R.id.img_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling these stops the fragment from holding views of a layout that is gone.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTvGrade = null;
    target.mTvRank = null;
    target.mTvChangeGrade = null;
    target.mLytGrade = null;
    target.mImgLogo = null;
  }
}
