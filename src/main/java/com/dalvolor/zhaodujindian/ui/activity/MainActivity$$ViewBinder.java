/*
 * Connects MainActivity's layout views to its fields and click handler, and releases them again.
 * bind looks up each required view by resource id in the source and casts it into the matching
 * field of the target. For clickable views it also installs a DebouncingOnClickListener that
 * forwards to target.onClick. All twelve listeners feed that single onClick, which tells the views
 * apart by id. bind must run before the activity touches any of these fields, and unbind clears
 * the thirteen fields afterwards.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

/**
 * The type parameter lets a subclass of MainActivity reuse this binder, since only fields and
 * onClick declared on MainActivity are touched.
 */
public class MainActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that needs both a field and a listener, so one lookup serves both
    // steps.
    View view;
    // If the id is missing from the layout, findRequiredView fails and puts this description in
    // its message, so the whole bind stops at the first absent view.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mIvUserIcon' and method 'onClick'");
    // castView fails when the found view cannot be cast to the field's declared type, for example
    // if user_icon were not an ImageView.
    target.mIvUserIcon = finder.castView(view, R.id.user_icon, "field 'mIvUserIcon'");
    // The debouncing listener suppresses rapid repeat clicks, so a double tap on the icon reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that only fill a field are looked up and cast in one expression and get no listener.
    target.mTvUserName = finder.castView(finder.findRequiredView(source, R.id.tv_userName, "field 'mTvUserName'"), R.id.tv_userName, "field 'mTvUserName'");
    view = finder.findRequiredView(source, R.id.tv_signin, "field 'mTvSignIn' and method 'onClick'");
    target.mTvSignIn = finder.castView(view, R.id.tv_signin, "field 'mTvSignIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvLevel = finder.castView(finder.findRequiredView(source, R.id.tv_level, "field 'mTvLevel'"), R.id.tv_level, "field 'mTvLevel'");
    target.mTvScore = finder.castView(finder.findRequiredView(source, R.id.tv_score, "field 'mTvScore'"), R.id.tv_score, "field 'mTvScore'");
    target.mTvSchool = finder.castView(finder.findRequiredView(source, R.id.tv_school, "field 'mTvSchool'"), R.id.tv_school, "field 'mTvSchool'");
    target.mTvClass = finder.castView(finder.findRequiredView(source, R.id.tv_class, "field 'mTvClass'"), R.id.tv_class, "field 'mTvClass'");
    target.mBottomNavigationView = finder.castView(finder.findRequiredView(source, R.id.bottom_navigation, "field 'mBottomNavigationView'"), R.id.bottom_navigation, "field 'mBottomNavigationView'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.mLytTopBg = finder.castView(finder.findRequiredView(source, R.id.lyt_top_bg, "field 'mLytTopBg'"), R.id.lyt_top_bg, "field 'mLytTopBg'");
    target.mDrawerLayout = finder.castView(finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'"), R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mLeftLayout = finder.castView(finder.findRequiredView(source, R.id.left, "field 'mLeftLayout'"), R.id.left, "field 'mLeftLayout'");
    target.mRightLayout = finder.castView(finder.findRequiredView(source, R.id.right, "field 'mRightLayout'"), R.id.right, "field 'mRightLayout'");
    // From here on the views only get a click listener and are never stored on the target, which
    // is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.lyt_myread, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_daily_task, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_user_score, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_school, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_recommend, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_myrecite, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_drafts, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_download_manage, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every bound field so the activity stops holding view references; the click listeners are
   * left on the views and are not removed.
   */
  @Override
  public void unbind(T target) {
    target.mIvUserIcon = null;
    target.mTvUserName = null;
    target.mTvSignIn = null;
    target.mTvLevel = null;
    target.mTvScore = null;
    target.mTvSchool = null;
    target.mTvClass = null;
    target.mBottomNavigationView = null;
    target.mViewPager = null;
    target.mLytTopBg = null;
    target.mDrawerLayout = null;
    target.mLeftLayout = null;
    target.mRightLayout = null;
  }
}
