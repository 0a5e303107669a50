/*
 * Wires RecordActivity's layout into its fields. bind looks up twelve views by resource id from
 * the given source, casts each one to its field's declared type and stores it on the target. The
 * play, cancel and save views also get a debouncing click listener that forwards to the target's
 * single onClick, which tells them apart by view id. unbind sets the same twelve fields back to
 * null, so it pairs with bind and is meant to run after it.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class RecordActivity$$ViewBinder<T extends RecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so binding fails if the layout lacks any of these ids. The
   * quoted description goes into that failure's message: it names the field, and also the method
   * where a listener is attached.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'mHeaderLayout'");
    target.mHeaderLayout = finder.castView(view, R.id.headerLayout, "field 'mHeaderLayout'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onClick'");
    target.mIvPlay = finder.castView(view, R.id.iv_play, "field 'mIvPlay'");
    // The listener is set on the view just found, before the variable is reused for the next id.
    // The debouncing base class drops clicks that come too close together before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_article_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'mTvFrom'");
    target.mTvFrom = finder.castView(view, R.id.tv_from, "field 'mTvFrom'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = finder.castView(view, R.id.tv_save, "field 'mTvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_main, "field 'mLlMain'");
    target.mLlMain = finder.castView(view, R.id.rl_main, "field 'mLlMain'");
    view = finder.findRequiredView(source, R.id.tv_play, "field 'mTvPlay'");
    target.mTvPlay = finder.castView(view, R.id.tv_play, "field 'mTvPlay'");
    view = finder.findRequiredView(source, R.id.right_imgbtn, "field 'mRightImgbtn'");
    target.mRightImgbtn = finder.castView(view, R.id.right_imgbtn, "field 'mRightImgbtn'");
    view = finder.findRequiredView(source, R.id.backbtn, "field 'mBackbtn'");
    target.mBackbtn = finder.castView(view, R.id.backbtn, "field 'mBackbtn'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mHeaderLayout = null;
    target.mIvPlay = null;
    target.mTvTime = null;
    target.mTvTitle = null;
    target.mTvFrom = null;
    target.mTvContent = null;
    target.mTvCancel = null;
    target.mTvSave = null;
    target.mLlMain = null;
    target.mTvPlay = null;
    target.mRightImgbtn = null;
    target.mBackbtn = null;
  }
}
