/*
 * Connects six views of a DailyTaskActivity layout to its fields by view id, and later clears
 * them. bind looks up each id with findRequiredView, casts the view with castView to the field's
 * declared type and assigns it. The quoted field name is passed so that a missing or wrongly typed
 * view can be reported by name. unbind sets the same six fields to null, so the activity holds
 * none of these views afterwards.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class DailyTaskActivity$$ViewBinder<T extends DailyTaskActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The local view holds each found view only until it is cast and stored; the pairs run in
        // the field order of the activity.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_total_task, "field 'mTotalTask'");
        target.mTotalTask = finder.castView(view, R.id.tv_total_task, "field 'mTotalTask'");
        view = finder.findRequiredView(source, R.id.tv_total_progress, "field 'mTotalProgress'");
        target.mTotalProgress = finder.castView(view, R.id.tv_total_progress, "field 'mTotalProgress'");
        view = finder.findRequiredView(source, R.id.tv_progress_value, "field 'mProgressValue'");
        target.mProgressValue = finder.castView(view, R.id.tv_progress_value, "field 'mProgressValue'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mFlContent'");
        target.mFlContent = finder.castView(view, R.id.fl_content, "field 'mFlContent'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleBar = null;
        target.mTotalTask = null;
        target.mTotalProgress = null;
        target.mProgressValue = null;
        target.mProgressBar = null;
        target.mFlContent = null;
    }
}
