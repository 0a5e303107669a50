package com.dalvolor.zhaodujindian.ui.activity;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.view.guide.PageFrameLayout;

/**
 * First-install guide: the guide pages in a PageFrameLayout. The last page's button (id_ok) clears
 * "first_install" and returns to SplashActivity.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        super.initView();
        PageFrameLayout pageFrameLayout = (PageFrameLayout) findViewById(R.id.guide_frame);
        pageFrameLayout.init(new int[]{R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_3},
                R.drawable.guide_indicator_selected, R.drawable.guide_indicator_normal);
    }
}
