/*
 * Lets the user set a new password after an earlier step produced a step token, which arrives
 * through start's extras. onClick validates the two entries and sends the token and the new
 * password to UserPresenter. The SimpleView callbacks report progress, errors and the result, and
 * a result closes the screen with a success toast.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.UserPresenter;
import com.dalvolor.zhaodujindian.mvp.view.SimpleView;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class ResetPwdActivity extends BaseActivity implements SimpleView {

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.et_new_pwd)
    EditText mEtNewPwd;
    @Bind(R.id.et_rp_pwd)
    EditText mEtRptPwd;
    private LoadingDailog loadingDialog;
    private String stepToken;

    @Override
    protected BasePresenter createPresenter() {
        return createResetPwdPresenter();
    }

    /**
     * The "step_token" key must match the one onCreate reads; without it stepToken stays null and
     * is still passed to resetPassword.
     */
    public static void start(Context context,String stepToken) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        Bundle b = new Bundle();
        b.putString("step_token", stepToken);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initListeners();
        loadingDialog = AppTools.makeDialog(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            stepToken = bundle.getString("step_token");
        }
    }

    protected UserPresenter createResetPwdPresenter() {
        return new UserPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    public void initListeners() {

            mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
                @Override
                public void onBackClick() {
                    super.onBackClick();
                    onBackPressed();
                }
            });
    }

    @OnClick(R.id.btn_ok)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                final String newPwd = mEtNewPwd.getText().toString().trim();
                final String rptPwd = mEtRptPwd.getText().toString().trim();
                // The bounds are inclusive after trimming: "abc12" (5 characters) and any
                // 16-character entry are rejected, while "abc123" (6) up to 15 characters pass.
                if(newPwd.length() < 6 || newPwd.length() > 15){
                    ToastUtil.show(context, "新密码错误");
                    return;
                }
                // Only newPwd is checked for special characters; the repeat entry only has to
                // equal it.
                if(AppTools.hasSpecialChar(newPwd)){
                    ToastUtil.show(context, "新密码中不能包函有特殊符号!");
                    return;
                }
                if(rptPwd.length() < 6 || rptPwd.length() > 15){
                    ToastUtil.show(context, "重复密码错误");
                    return;
                }
                // Equality is checked last, so a short or overlong repeat entry gets its own
                // message first, even when it matches.
                if(!newPwd.equals(rptPwd)){
                    ToastUtil.show(context, "两次输入的密码不一致");
                    return;
                }
                if(newPwd.equals(rptPwd)){
                    ((UserPresenter) presenter).resetPassword(stepToken,newPwd);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String msg) {
        if (msg != null && msg.length() > 0) {
            ToastUtil.show(context, msg);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // This calls the dialog directly, so onCreate must have created it first.
        loadingDialog.show();
    }

    @Override
    public void showSimpleResult(BaseModel baseModel) {
        // The result's content is not inspected; reaching this callback is taken as success.
        ToastUtil.show(context, "密码重置成功");
        finish();//销毁
    }
}
