/*
 * First step of an appeal. The next button checks that the entered phone has exactly 11 characters
 * and asks the AppealPresenter for that number's status, and showStatus then routes on the reply.
 * Status 1 opens AppealActivity with the number, 2 to 4 open AppealStateActivity with the status
 * and number, and 5 means the number is unknown. The screen finishes whenever it hands off, and a
 * loading dialog is shown and hidden around the request.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.AppealPresenter;
import com.dalvolor.zhaodujindian.mvp.view.StatusView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;

/***********************************************
 * 名称: 申诉
 ***********************************************/

public class AppealPhoneActivity extends BaseActivity implements StatusView {

    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    private LoadingDailog loadingDialog;
    /**
     * Set in onClick and read again in showStatus, so the reply is matched to the number last
     * entered on this screen.
     */
    private String phoneNumber;

    @Override
    protected BasePresenter createPresenter() {
        // createAppealPresenter builds the AppealPresenter that onClick casts presenter to.
        return createAppealPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
        loadingDialog = AppTools.makeDialog(this);
    }

    /**
     * 初始化标题栏返回
     */
    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                phoneNumber = mEtPhone.getText().toString().trim();
                // The length is counted after trimming; a 10-digit entry, for example, gets a
                // toast and no request is made.
                if (phoneNumber.length() != 11) {
                    ToastUtil.show(context, "无效的手机号");
                    return;
                }
                ((AppealPresenter) presenter).checkPhoneStatus(phoneNumber);
                break;
        }
    }

    protected AppealPresenter createAppealPresenter() {
        return new AppealPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appeal_phone;
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void showStatus(StatusModel model) {
        // 获取手机号，是否存在，以及当前申诉状态
        if (model != null) {
            // Codes outside 1 to 5 fall to default and leave the user on this screen with no
            // message.
            switch (model.getStatus()) {
                case 1:
                    // onClick assigns the field before its own length check, so a rejected entry
                    // can replace a number whose status reply is still pending; this check catches
                    // that case.
                    if (phoneNumber == null || phoneNumber.length() != 11) {
                        ToastUtil.show(context, "手机号码错误！");
                        return;
                    }
                    AppealActivity.start(context, phoneNumber);
                    finish();
                    break;
                case 5:
                    ToastUtil.show(context, "手机号不存在，请重新输入！");
                    break;
                case 2:
                case 3:
                case 4:
                    AppealStateActivity.start(context, model.getStatus(), phoneNumber);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            // A null model is treated as a failed lookup and reported with a toast.
            ToastUtil.show(context, "帐户查询失败，请与管理员联系！");
        }
    }

    @Override
    public void showResult(BaseModel model) {

    }

    @Override
    public void showFailure(BaseModel model) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

}
