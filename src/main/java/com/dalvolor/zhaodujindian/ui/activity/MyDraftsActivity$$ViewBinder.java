/*
 * Binds MyDraftsActivity's eight view fields to the views in its layout, and undoes that binding.
 * bind looks up each id in source, casts the view to the field's type and stores it on target. The
 * play button also gets a click listener that calls target.onClick. unbind sets the same fields
 * back to null, so they must not be used after it.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolor.zhaodujindian.R;

public class MyDraftsActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.MyDraftsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines finds a required view and then
    // casts it, and the quoted text names the field in the error if either step fails.
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
    target.mRvListView = finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
    view = finder.findRequiredView(source, R.id.jcplayer, "field 'mPlayer'");
    target.mPlayer = finder.castView(view, R.id.jcplayer, "field 'mPlayer'");
    view = finder.findRequiredView(source, R.id.round_progressBar, "field 'mRoundProgressBar'");
    target.mRoundProgressBar = finder.castView(view, R.id.round_progressBar, "field 'mRoundProgressBar'");
    view = finder.findRequiredView(source, R.id.lyt_play_bottom, "field 'mLytBottom'");
    target.mLytBottom = finder.castView(view, R.id.lyt_play_bottom, "field 'mLytBottom'");
    view = finder.findRequiredView(source, R.id.tv_note_title, "field 'mTvNoteArticleTitle'");
    target.mTvNoteArticleTitle = finder.castView(view, R.id.tv_note_title, "field 'mTvNoteArticleTitle'");
    view = finder.findRequiredView(source, R.id.img_play_btn, "field 'mImgPlayBtn' and method 'onClick'");
    target.mImgPlayBtn = finder.castView(view, R.id.img_play_btn, "field 'mImgPlayBtn'");
    // ButterKnife's debouncing listener drops a click that comes right after another, so a fast
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
    target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mRvListView = null;
    target.mPlayer = null;
    target.mRoundProgressBar = null;
    target.mLytBottom = null;
    target.mTvNoteArticleTitle = null;
    target.mImgPlayBtn = null;
    target.mFlContent = null;
  }
}
