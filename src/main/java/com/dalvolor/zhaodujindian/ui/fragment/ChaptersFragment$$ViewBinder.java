/*
 * Attaches ChaptersFragment to its layout: bind looks up each view by id through the finder, casts
 * it to the type of the target field and stores it there, and hooks the logo and search views to
 * target.onClick. The quoted descriptions name the field or method in the error the finder raises
 * when a required view is absent or has another type. unbind nulls the same eight fields so the
 * fragment no longer holds the old view tree.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.dalvolor.zhaodujindian.R;

public class ChaptersFragment$$ViewBinder<T extends ChaptersFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvGrade = finder.castView((View) finder.findRequiredView(source, R.id.tv_grade, "field 'mTvGrade'"), R.id.tv_grade, "field 'mTvGrade'");
    View view;
    // One lookup serves both the mImgLogo field and its click listener, so the description names
    // both uses.
    view = (View) finder.findRequiredView(source, R.id.img_logo, "field 'mImgLogo' and method 'onClick'");
    target.mImgLogo = finder.castView(view, R.id.img_logo, "field 'mImgLogo'");
    // DebouncingOnClickListener ignores a click that comes before it has re-enabled itself, so a
    // fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRvListView = finder.castView((View) finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'"), R.id.rv_listview, "field 'mRvListView'");
    target.mImgGradeBtn = finder.castView((View) finder.findRequiredView(source, R.id.img_grade, "field 'mImgGradeBtn'"), R.id.img_grade, "field 'mImgGradeBtn'");
    target.tvStickyHeaderView = finder.castView((View) finder.findRequiredView(source, R.id.tv_sticky_header_view, "field 'tvStickyHeaderView'"), R.id.tv_sticky_header_view, "field 'tvStickyHeaderView'");
    target.mRvGradeListView = finder.castView((View) finder.findRequiredView(source, R.id.rv_grade_listview, "field 'mRvGradeListView'"), R.id.rv_grade_listview, "field 'mRvGradeListView'");
    target.mFlContent = finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
    target.mLytView = finder.castView((View) finder.findRequiredView(source, R.id.top_lyt, "field 'mLytView'"), R.id.top_lyt, "field 'mLytView'");
    // The search view gets only a listener and no field, so unbind has nothing of it to clear.
    view = (View) finder.findRequiredView(source, R.id.img_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvGrade = null;
    target.mImgLogo = null;
    target.mRvListView = null;
    target.mImgGradeBtn = null;
    target.tvStickyHeaderView = null;
    target.mRvGradeListView = null;
    target.mFlContent = null;
    target.mLytView = null;
  }
}
