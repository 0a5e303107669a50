/*
 * Binds the views of MyReciteActivity's layout into its fields, routes taps on the play button and
 * the info icon to its onClick, and later releases those fields. bind must run before the activity
 * touches any of these fields. unbind nulls each field that bind set, so the activity no longer
 * holds the views.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.example.jean.jcplayer.JcPlayerView;

public class MyReciteActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.MyReciteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each required lookup fails with an exception naming the field if the id is missing from the
    // layout. castView fails the same way if the view is not of the field's type, so a layout
    // mismatch shows up at bind time rather than at first use.
    target.mRefreshLayout = (BGARefreshLayout) finder.castView(finder.findRequiredView(source, R.id.refresh_layout,
        "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mTitleBar = (CustomTextView) finder.castView(finder.findRequiredView(source, R.id.title_bar,
        "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
    target.mRvListView = (PowerfulRecyclerView) finder.castView(finder.findRequiredView(source, R.id.rv_listview,
        "field 'mRvListView'"), R.id.rv_listview, "field 'mRvListView'");
    target.mPlayer = (JcPlayerView) finder.castView(finder.findRequiredView(source, R.id.jcplayer, "field 'mPlayer'"),
        R.id.jcplayer, "field 'mPlayer'");
    target.mRoundProgressBar = (RoundProgressBar) finder.castView(finder.findRequiredView(source,
        R.id.round_progressBar, "field 'mRoundProgressBar'"), R.id.round_progressBar,
        "field 'mRoundProgressBar'");
    target.mLytBottom = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.lyt_play_bottom,
        "field 'mLytBottom'"), R.id.lyt_play_bottom, "field 'mLytBottom'");
    target.mTvNoteArticleTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_note_title,
        "field 'mTvNoteArticleTitle'"), R.id.tv_note_title, "field 'mTvNoteArticleTitle'");
    target.mTvReadCount = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_read_count,
        "field 'mTvReadCount'"), R.id.tv_read_count, "field 'mTvReadCount'");
    target.mTvWriteCount = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_write_count,
        "field 'mTvWriteCount'"), R.id.tv_write_count, "field 'mTvWriteCount'");
    // The play button is looked up once and kept in a local so the same view gets both the field
    // and the click listener. The description names both uses for the error message.
    View view = finder.findRequiredView(source, R.id.img_play_btn, "field 'mImgPlayBtn' and method 'onClick'");
    target.mImgPlayBtn = (ImageView) finder.castView(view, R.id.img_play_btn, "field 'mImgPlayBtn'");
    // The debouncing listener ignores a further tap that arrives before the previous click has
    // finished being dispatched, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    View infoView = finder.findRequiredView(source, R.id.img_play_info, "field 'mImgPlayInfo' and method 'onClick'");
    target.mImgPlayInfo = (ImageView) finder.castView(infoView, R.id.img_play_info, "field 'mImgPlayInfo'");
    // The info icon shares the same onClick, which tells the two views apart by id.
    infoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mFlContent = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.fl_content,
        "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
  }

  @Override
  public void unbind(T target) {
    // Only the view fields set in bind are cleared here; the click listeners stay attached to the
    // views themselves.
    target.mRefreshLayout = null;
    target.mTitleBar = null;
    target.mRvListView = null;
    target.mPlayer = null;
    target.mRoundProgressBar = null;
    target.mLytBottom = null;
    target.mTvNoteArticleTitle = null;
    target.mTvReadCount = null;
    target.mTvWriteCount = null;
    target.mImgPlayBtn = null;
    target.mImgPlayInfo = null;
    target.mFlContent = null;
  }
}
