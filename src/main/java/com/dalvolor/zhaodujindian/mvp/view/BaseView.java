/*
 * Shared error and hide-loading callbacks; extending contracts declare showLoading where they need
 * it.
 */
package com.dalvolor.zhaodujindian.mvp.view;

public interface BaseView {
    void showError(String e);
    void hideLoading();
}
