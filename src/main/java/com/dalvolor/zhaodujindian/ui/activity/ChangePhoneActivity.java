/*
 * Handles the first step of changing the account's phone number. The user enters a number,
 * requests an SMS code through PhonePresenter, then submits the number and code. The presenter
 * answers through the ChangePhoneView methods here. A result carrying a step token opens
 * ChangePhoneNumberActivity and closes this screen. A 60-second countdown bound to the send-code
 * text runs after each request and is cancelled in onDestroy.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.PhonePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ChangePhoneView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ChangePhoneModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.SmsCountDownTimer;

public class ChangePhoneActivity extends BaseActivity implements ChangePhoneView {
    private LoadingDailog loadingDialog;
    private String phone;
    private String smsCode;
    private SmsCountDownTimer countDownTimer;

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tv_get_sms)
    TextView mTvSendSms;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_sms_code)
    EditText mEtSmsCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Stored in the base presenter field; onClick casts it back to PhonePresenter.
        return createPhonePresenter();
    }

    protected PhonePresenter createPhonePresenter() {
        return new PhonePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
        // showLoading and hideLoading both check this for null.
        loadingDialog = AppTools.makeDialog(context);
    }

    /**
     * 标题加粗，左侧按钮返回
     */
    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {

            @Override
            public void onLeftClick() {
                super.onLeftClick();
                onBackPressed();
            }
        });
    }

    private void startCountDown() {
        // Runs 60000 ms with a tick every 1000 ms, updating mTvSendSms.
        countDownTimer = new SmsCountDownTimer(60000, 1000, mTvSendSms);
        countDownTimer.start();
    }

    @OnClick({R.id.tv_get_sms, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms:
                phone = mEtPhone.getText().toString().trim();
                // Accepted exactly when the trimmed text has 11 characters. For example, 10 or 12
                // characters give the invalid-number toast.
                if (phone == null || phone.length() != 11) {
                    ToastUtil.show(context, "无效的手机号");
                } else {
                    // Disabled before the request is sent; the countdown enables it again when it
                    // ends.
                    mTvSendSms.setEnabled(false);

                    ((PhonePresenter) presenter).sendVerifyCode(phone, AppConfig.requestCodeSecond, app.getToken().getAccess_token());
                    // Starts right away, without waiting for showCodeSent.
                    startCountDown();

                }
                break;

            case R.id.btn_next:
                phone = mEtPhone.getText().toString().trim();
                smsCode = mEtSmsCode.getText().toString().trim();
                if (phone == null || phone.length() != 11) {
                    ToastUtil.show(context, "无效的手机号");
                } else if (smsCode == null || smsCode.length() != 6) {
                    ToastUtil.show(context, "请输入有效的验证码");
                } else {
                    ((PhonePresenter) presenter).changePhone(phone, smsCode, AppConfig.requestCodeSecond, app.getToken().getAccess_token());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base cleanup so no later tick updates mTvSendSms.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showCodeSent(BaseModel result) {
        ToastUtil.show(context, "验证码发送成功，请注意查收");
        // Stays disabled while the countdown runs.
        mTvSendSms.setEnabled(false);
    }

    @Override
    public void showVerifyResult(BaseModel result) {

    }

    @Override
    public void showChangePhone(ChangePhoneModel result) {
        // A null result or a missing step token is reported as a wrong code, and the user stays on
        // this screen.
        if (result == null || result.getStep_token() == null) {
            ToastUtil.show(context, "验证码错误");
            return;
        }
        ChangePhoneNumberActivity.start(context, result.getStep_token());
        finish();
    }


    @Override
    public void showError(String msg) {
        // Null or empty messages are dropped silently.
        boolean isNotEmptyMsg = (msg != null) && (msg.length() > 0);
        if (isNotEmptyMsg) {
            ToastUtil.show(context, msg);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
