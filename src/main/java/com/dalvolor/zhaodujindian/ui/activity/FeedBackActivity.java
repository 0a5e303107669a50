/*
 * Screen where a signed-in user types feedback and submits it through a ResultPresenter. Tapping
 * the title bar's right button checks that the text and the access token are present, shows a
 * loading dialog, and asks the presenter to submit. The presenter then reports back through the
 * ResultView callbacks: hideLoading dismisses the dialog, showActionResult toasts the outcome and
 * leaves on success, and showError toasts any non-empty message.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.ResultPresenter;
import com.dalvolor.zhaodujindian.mvp.view.ResultView;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class FeedBackActivity extends BaseActivity implements ResultView {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.et_content)
    EditText mEtContent;
    /**
     * Null until the first submit and replaced on every submit, so hideLoading must check for
     * null.
     */
    private LoadingDailog loadingDialog;

    /**
     * The ResultPresenter from createResultPresenter is what onRightClick casts presenter to, so
     * the two must stay the same type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createResultPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
    }

    protected ResultPresenter createResultPresenter() {
        return new ResultPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    public void initTitleBar() {
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {

            @Override
            public void onLeftClick() {
                super.onLeftClick();
                FeedBackActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected.
                if (mEtContent.getText().toString().trim().equals("")) {
                    ToastUtil.show(FeedBackActivity.this, "请留下你的宝贵意见吧！");
                    return;
                }
                // getToken() is tested before getAccess_token() so a missing token never reaches
                // the second call.
                if (app.getToken() == null || app.getToken().getAccess_token() == null) {
                    ToastUtil.show(FeedBackActivity.this, "请先登录！");
                    return;
                }
                // The dialog is shown before the request is sent, so it is visible while the
                // presenter works.
                loadingDialog = AppTools.makeDialog(FeedBackActivity.this, "正在提交...");
                loadingDialog.show();
                ((ResultPresenter) presenter).submitResult(app.getToken().getAccess_token(), mEtContent.getText().toString().trim());
            }
        });
    }


    @Override
    public void showError(String s) {
        // A null or empty message is dropped without any toast.
        if (s != null && s.length() > 0) {
            ToastUtil.show(context, s);
        }
    }

    @Override
    public void hideLoading() {
        // Guards the case where the presenter calls back before any dialog was made.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void showActionResult(ResultModel model) {
        // Success needs a non-null model whose status is true; a null model falls to the failure
        // toast with nothing appended.
        if (model != null && model.isStatus()) {
            ToastUtil.show(FeedBackActivity.this, "提交成功！");
            // Going back closes the screen once the feedback is accepted.
            onBackPressed();
        } else {
            ToastUtil.show(FeedBackActivity.this, "提交失败！" + (model != null ? model.getMessage() : ""));
        }
    }
}
