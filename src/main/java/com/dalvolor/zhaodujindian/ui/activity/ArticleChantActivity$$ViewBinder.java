/*
 * Connects the chapter reading screen's layout views to its fields and click handler. bind looks
 * up each of ten views by id in source, casts it to the field's type and stores it on target. The
 * description strings are what ButterKnife puts in its error message when a view is missing or of
 * the wrong type. The play icon, play button and info image also get a click listener that
 * forwards to target.onClick. unbind clears every field again, so bind has to run before the
 * fields are read.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.example.jean.jcplayer.JcPlayerView;

public class ArticleChantActivity$$ViewBinder<T extends ArticleChantActivity>
    implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The one local view is reused for each lookup in turn. It has to be read before the next
        // lookup overwrites it, as the listener calls below do.
        View view;
        // findRequiredView fails with an exception rather than returning null, so a layout without
        // any of these ids stops binding at that view.
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = (BGARefreshLayout) finder.castView(view, R.id.refresh_layout,
                "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = (CustomTextView) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
        target.mRvListView = (PowerfulRecyclerView) finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
        view = finder.findRequiredView(source, R.id.jcplayer, "field 'mPlayer'");
        target.mPlayer = (JcPlayerView) finder.castView(view, R.id.jcplayer, "field 'mPlayer'");
        view = finder.findRequiredView(source, R.id.round_progressBar, "field 'mRoundProgressBar'");
        target.mRoundProgressBar = (RoundProgressBar) finder.castView(view, R.id.round_progressBar, "field 'mRoundProgressBar'");
        view = finder.findRequiredView(source, R.id.lyt_play_bottom, "field 'mLytBottom'");
        target.mLytBottom = (LinearLayout) finder.castView(view, R.id.lyt_play_bottom, "field 'mLytBottom'");
        // The description names both the field and onClick, so an error message points at both
        // uses of this view.
        view = finder.findRequiredView(source, R.id.img_play_icon, "field 'mImgPlayIcon' and method 'onClick'");
        target.mImgPlayIcon = (ImageView) finder.castView(view, R.id.img_play_icon, "field 'mImgPlayIcon'");
        // DebouncingOnClickListener drops clicks that arrive right after one it has just handled,
        // which keeps a fast double tap from toggling playback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.img_play_btn, "field 'mImgPlayBtn' and method 'onClick'");
        target.mImgPlayBtn = (ImageView) finder.castView(view, R.id.img_play_btn, "field 'mImgPlayBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.img_play_info, "field 'mImgPlayInfo' and method 'onClick'");
        target.mImgPlayInfo = (ImageView) finder.castView(view, R.id.img_play_info, "field 'mImgPlayInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // mFlContent is bound last, but the binding order does not matter because each lookup is
        // independent.
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = (FrameLayout) finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    }

    @Override
    public void unbind(T target) {
        target.mRefreshLayout = null;
        target.mTitleBar = null;
        target.mRvListView = null;
        target.mPlayer = null;
        target.mRoundProgressBar = null;
        target.mLytBottom = null;
        target.mImgPlayIcon = null;
        target.mImgPlayBtn = null;
        target.mImgPlayInfo = null;
        target.mFlContent = null;
    }
}
