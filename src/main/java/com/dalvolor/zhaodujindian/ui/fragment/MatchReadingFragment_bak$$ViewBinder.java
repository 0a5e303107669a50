/*
 * Connects the views of a MatchReadingFragment_bak layout to that fragment's fields and sends
 * clicks back to it. bind looks up each id in the source through the ButterKnife Finder, casts the
 * view to the field's type and assigns it. The Finder fails with the given field description when
 * a required view is absent. The three play-bar image views also get a click listener that calls
 * the fragment's onClick. unbind clears every field that bind set, so the fragment holds no view
 * references afterward.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.example.jean.jcplayer.JcPlayerView;

/**
 * The type parameter lets the binder serve the fragment or any subclass of it, writing straight to
 * its package-visible fields.
 */
public class MatchReadingFragment_bak$$ViewBinder<T extends MatchReadingFragment_bak> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        // Each lookup passes a field description that is used only in the failure message; the id
        // and the target field's type must agree or the cast fails.
        target.mTipView = (TipView) finder.castView((View) finder.findRequiredView(source, R.id.tip_view, "field 'mTipView'"), R.id.tip_view, "field 'mTipView'");
        target.mRefreshLayout = (BGARefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRvListView = (PowerfulRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'"), R.id.rv_listview, "field 'mRvListView'");
        target.mPlayer = (JcPlayerView) finder.castView((View) finder.findRequiredView(source, R.id.jcplayer, "field 'mPlayer'"), R.id.jcplayer, "field 'mPlayer'");
        target.mFlContent = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'"), R.id.fl_content, "field 'mFlContent'");
        target.mRoundProgressBar = (RoundProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.round_progressBar, "field 'mRoundProgressBar'"), R.id.round_progressBar, "field 'mRoundProgressBar'");
        target.mLytBottom = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lyt_play_bottom, "field 'mLytBottom'"), R.id.lyt_play_bottom, "field 'mLytBottom'");
        // One local holds each clickable view in turn, so its listener is attached to the exact
        // view that was found and cast.
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_play_icon, "field 'mImgPlayIcon' and method 'onClick'");
        target.mImgPlayIcon = (ImageView) finder.castView(view, R.id.img_play_icon, "field 'mImgPlayIcon'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.img_play_btn, "field 'mImgPlayBtn' and method 'onClick'");
        target.mImgPlayBtn = (ImageView) finder.castView(view, R.id.img_play_btn, "field 'mImgPlayBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.img_play_info, "field 'mImgPlayInfo' and method 'onClick'");
        target.mImgPlayInfo = (ImageView) finder.castView(view, R.id.img_play_info, "field 'mImgPlayInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind(T target) {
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
