/*
 * Connects PublishRecordActivity's three view fields to its layout. bind looks up each id in
 * source, casts the view to the field's type and assigns it, and unbind sets the same fields back
 * to null. The quoted field text is what ButterKnife reports when a required view is absent.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class PublishRecordActivity$$ViewBinder<T extends com.dalvolor.zhaodujindian.ui.activity.PublishRecordActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.mTitleBar = finder.castView(finder.findRequiredView(
                source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar,
                "field 'mTitleBar'");
        target.mEtDesc = finder.castView(finder.findRequiredView(
                source, R.id.et_desc, "field 'mEtDesc'"), R.id.et_desc,
                "field 'mEtDesc'");
        target.mPlayer = finder.castView(finder.findRequiredView(
                source, R.id.jcplayer, "field 'mPlayer'"), R.id.jcplayer,
                "field 'mPlayer'");
    }

    @Override
    public void unbind(T target) {

        target.mTitleBar = null;
        target.mEtDesc = null;
        target.mPlayer = null;
    }
}
