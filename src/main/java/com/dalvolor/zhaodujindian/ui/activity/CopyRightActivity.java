/*
 * Shows the activity_copy_right layout with a title bar whose left button goes back. It makes no
 * requests, so it has no presenter.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;

import butterknife.Bind;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class CopyRightActivity extends BaseActivity {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No method in this class uses a presenter, so null is returned here.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_right;
    }

    /**
     * The left-button handler calls the listener's own onLeftClick first and then goes back like
     * the system back key.
     */
    public void initTitleBar() {
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
                onBackPressed();
            }
        });
    }

}
