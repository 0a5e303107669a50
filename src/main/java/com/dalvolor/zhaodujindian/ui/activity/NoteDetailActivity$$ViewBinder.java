/*
 * Fills NoteDetailActivity's view fields from its layout and sends clicks to the activity's
 * onClick. bind looks up each view by id under source, casts it to the declared field type and
 * assigns it to target. The like, comment, rv_comment and tv_read views also get a listener that
 * forwards to target.onClick. unbind only sets the view fields back to null, so the activity must
 * not use them after unbind or before bind.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.example.jean.jcplayer.JcPlayerView;

/**
 * T is bounded by NoteDetailActivity, so each target field and target.onClick is reached directly
 * with no cast on the target.
 */
public class NoteDetailActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.NoteDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing under source. The description string names the
    // field or method for that failure message.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    // castView converts the found view to the field's declared type, here BGARefreshLayout. It
    // fails with the same description if the layout holds a different widget type.
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_note_user_icon, "field 'mIvUserIcon'");
    target.mIvUserIcon = finder.castView(view, R.id.iv_note_user_icon, "field 'mIvUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_note_user_name, "field 'mTvUserRname'");
    target.mTvUserRname = finder.castView(view, R.id.tv_note_user_name, "field 'mTvUserRname'");
    view = finder.findRequiredView(source, R.id.tv_note_user_level, "field 'mTvUserLevel'");
    target.mTvUserLevel = finder.castView(view, R.id.tv_note_user_level, "field 'mTvUserLevel'");
    view = finder.findRequiredView(source, R.id.tv_note_user_school, "field 'mTvUserSchool'");
    target.mTvUserSchool = finder.castView(view, R.id.tv_note_user_school, "field 'mTvUserSchool'");
    view = finder.findRequiredView(source, R.id.tv_note_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_note_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.tv_post_time, "field 'mTvPostTime'");
    target.mTvPostTime = finder.castView(view, R.id.tv_post_time, "field 'mTvPostTime'");
    // This view feeds both the mTvLike field and the click handler, so its listener is attached
    // before view is reassigned for the next id.
    view = finder.findRequiredView(source, R.id.tv_like, "field 'mTvLike' and method 'onClick'");
    target.mTvLike = finder.castView(view, R.id.tv_like, "field 'mTvLike'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on like reaches
    // onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'mTvComment' and method 'onClick'");
    target.mTvComment = finder.castView(view, R.id.tv_comment, "field 'mTvComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v
          );
        }
      });
    // The comment input is bound as a field only. Its send action is wired in the activity's
    // initListeners, not here.
    view = finder.findRequiredView(source, R.id.et_comment, "field 'mEtComment'");
    target.mEtComment = finder.castView(view, R.id.et_comment, "field 'mEtComment'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.rl_main, "field 'mLytContent'");
    target.mLytContent = finder.castView(view, R.id.rl_main, "field 'mLytContent'");
    view = finder.findRequiredView(source, R.id.rv_listview, "field 'mRvListView'");
    target.mRvListView = finder.castView(view, R.id.rv_listview, "field 'mRvListView'");
    view = finder.findRequiredView(source, R.id.jcplayer, "field 'mPlayer'");
    target.mPlayer = finder.castView(view, R.id.jcplayer, "field 'mPlayer'");
    // rv_comment and tv_read have no field. They are looked up only so a click listener can be
    // attached.
    view = finder.findRequiredView(source, R.id.rv_comment, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_read, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v
          );
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The click listeners set in bind stay on the views.
    target.mRefreshLayout = null;
    target.mIvUserIcon = null;
    target.mTvUserRname = null;
    target.mTvUserLevel = null;
    target.mTvUserSchool = null;
    target.mTvContent = null;
    target.mTvPostTime = null;
    target.mTvLike = null;
    target.mTvComment = null;
    target.mEtComment = null;
    target.mTitleBar = null;
    target.mLytContent = null;
    target.mRvListView = null;
    target.mPlayer = null;
  }
}
