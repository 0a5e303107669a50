package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tv_code)
    TextView mTvCode;
    @Bind(R.id.tv_copyright)
    TextView mTvCopyRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        // Dereferences mTitleBar, so the view fields must already be bound when this runs.
        initTitleBar();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Null because this screen makes no server calls, and nothing in this class reads the
        // presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // A version name of "1.4.2" is displayed as "V1.4.2".
        mTvCode.setText("V" + AppTools.getAppVersionName(this));
        mTvCopyRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyRightActivity.launchActivity(AboutActivity.this, CopyRightActivity.class);
            }
        });
    }

    /**
     * 初始化标题栏返回
     */
    public void initTitleBar() {
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onBackClick() {
                // Runs the base listener's onBackClick first, then the activity's own back action.
                super.onBackClick();
                onBackPressed();
            }
        });
    }

}
