/*
 * Shows the outcome of an appeal for a phone number as one of three panels, and offers a new
 * appeal or registration. start packs a status code and the phone into the launch intent. onCreate
 * sets up the title bar, reads both extras back and calls updateStatusViews, which makes one of
 * the processing, success or fail layouts visible for a known code. Tapping tv_appeal or
 * tv_register opens the next screen and finishes this one.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class AppealStateActivity extends BaseActivity {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.lyt_processing)
    RelativeLayout mLytProcessing;
    @Bind(R.id.lyt_success)
    RelativeLayout mLytSucess;
    @Bind(R.id.lyt_fail)
    RelativeLayout mLytFail;
    /**
     * Codes the caller passes through start are 2 for processing, 3 for success and 4 for fail.
     * Any other value leaves the layout's own visibility as it is.
     */
    private final int successStatus = 3;
    private final int failStatus = 4;
    private final int processingStatus = 2;
    /**
     * -1 means no status was received. If extras exist but lack "status", getInt yields 0, which
     * the status>0 check also skips.
     */
    private int status = -1;
    private String phone;

    /**
     * The keys "status" and "phone" must match the ones onCreate reads back.
     */
    public static void start(Context context, int status,String phone) {
        Intent starter = new Intent(context, AppealStateActivity.class);
        Bundle bundle =new Bundle();
        bundle.putInt("status",status);
        bundle.putString("phone",phone);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appeal_state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            this.status = bundle.getInt("status");
            phone = bundle.getString("phone");
            // This runs only when extras exist, so opening the screen without them keeps the
            // panels as the layout declares them.
            updateStatusViews();
        }
    }

    private void updateStatusViews() {
        // For example, status 3 hides processing and fail and shows success, while 0 or -1 never
        // reach the switch.
        if (status>0) {
            switch (status) {
                case successStatus:
                    mLytProcessing.setVisibility(View.GONE);
                    mLytSucess.setVisibility(View.VISIBLE);
                    mLytFail.setVisibility(View.GONE);
                    break;
                case failStatus:
                    mLytProcessing.setVisibility(View.GONE);
                    mLytSucess.setVisibility(View.GONE);
                    mLytFail.setVisibility(View.VISIBLE);
                    break;
                case processingStatus:
                    mLytProcessing.setVisibility(View.VISIBLE);
                    mLytSucess.setVisibility(View.GONE);
                    mLytFail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
                // The back arrow behaves like the system back key.
                AppealStateActivity.this.onBackPressed();
            }
        });
    }

    @OnClick({R.id.tv_appeal, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_appeal:
                // The phone from the extras goes on to the appeal screen. finish takes this status
                // screen off the back stack, so back does not return to it.
                AppealActivity.start(context,phone);
                finish();
                break;
            case R.id.tv_register:
                RegisterActivity.launchActivity(context,RegisterActivity.class);
                finish();
                break;
        }
    }

}
