/*
 * Binds the title bar and the title and content edit fields of an AriticeNoticeAddActivity by id;
 * each lookup fails if its view is missing from source. unbind clears the same three fields.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.R;

public class AriticeNoticeAddActivity$$ViewBinder<T extends AriticeNoticeAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'mEtContent'");
    target.mEtContent = finder.castView(view, R.id.et_content, "field 'mEtContent'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'mEtTitle'");
    target.mEtTitle = finder.castView(view, R.id.et_title, "field 'mEtTitle'");
  }

  /**
   * bind sets no listeners, so clearing the fields undoes all of it.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mEtContent = null;
    target.mEtTitle = null;
  }
}
