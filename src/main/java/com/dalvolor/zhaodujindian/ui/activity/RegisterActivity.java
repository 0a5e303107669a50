/*
 * Runs the first registration step: the user enters a phone number, asks for an SMS code and
 * submits it for checking. Clicks arrive through onClick, which validates the input and calls
 * PhonePresenter; the presenter answers through the ChangePhoneView callbacks. A successful check
 * hands the phone and code fields captured at click time to RegisterSuccessActivity and closes
 * this screen. Each send request starts a countdown, which is kept in a field so onDestroy can
 * cancel it.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ChangePhoneModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.PhonePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ChangePhoneView;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.SmsCountDownTimer;

public class RegisterActivity extends BaseActivity implements ChangePhoneView {

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_sms_code)
    EditText mEtSmsCode;
    @Bind(R.id.tv_get_sms)
    TextView mTvSendSms;
    @Bind(R.id.btn_next)
    TextView mTvBtnNext;

    private LoadingDailog loadingDialog;
    private SmsCountDownTimer countDownTimer;
    private String phone;
    private String smsCode;


    /**
     * The casts to PhonePresenter in onClick rely on this returning a PhonePresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createPhonePresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        // mTitleBar is used here, so it must already be bound when super.onCreate returns.
        initListeners();
        // The dialog is created after the listeners are set; showLoading and hideLoading skip it
        // while it is still null.
        loadingDialog = AppTools.makeDialog(context);
    }

    protected PhonePresenter createPhonePresenter() {
        return new PhonePresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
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

    /**
     * 启动短信验证码倒计时
     */
    private void startSmsCountDown() {
        // A new timer is made on each call, and only the latest one is kept for onDestroy to
        // cancel.
        countDownTimer = new SmsCountDownTimer(60000, 1000, mTvSendSms);
        countDownTimer.start();
    }

    @OnClick({R.id.tv_get_sms, R.id.btn_next, R.id.tv_go_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms://获取短信
                phone=mEtPhone.getText().toString().trim();
                // trim removes only outer spaces, so " 12345678901 " passes as 11 characters,
                // while "123 4567 8901" is 13 characters and is rejected.
                if(phone == null || phone.length() != 11){
                    ToastUtil.show(context, "无效的手机号");
                    return;
                }
                // The view is disabled before the request so a second tap cannot send again. The
                // countdown enables it again when it ends.
                mTvSendSms.setEnabled(false);
                ((PhonePresenter) presenter).sendVerifyCode(phone, AppConfig.requestCodeFirst,"");
                startSmsCountDown();
                break;
            case R.id.btn_next://注册下一步
                // Both values are stored in fields, not just checked, because showVerifyResult
                // later forwards them to the next screen.
                phone=mEtPhone.getText().toString().trim();
                smsCode=mEtSmsCode.getText().toString().trim();
                if(phone == null || phone.length() != 11){
                    ToastUtil.show(context, "无效的手机号");
                    return;
                }
                // The code must be exactly 6 characters; "12345" or "1234567" stops here with a
                // toast.
                if(smsCode == null || smsCode.length() != 6){
                    ToastUtil.show(context, "请输入有效的验证码");
                    return;
                }
                ((PhonePresenter) presenter).verifyCode(phone,smsCode,AppConfig.requestCodeFirst,"");
                break;
            case R.id.tv_go_login://已有账号登陆过来
                // Finishing after the launch removes this screen, so going back from login does
                // not return to registration.
                LoginActivity.launchActivity(context,LoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void showError(String msg) {
        if(msg != null && msg.length() > 0){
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
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showChangePhone(ChangePhoneModel phoneModel) {
    }

    @Override
    public void showCodeSent(BaseModel listBase) {
        ToastUtil.show(context, "验证码发送成功，请注意查收");
        // Stays disabled while the countdown runs.
        mTvSendSms.setEnabled(false);
    }

    @Override
    public void showVerifyResult(BaseModel listBase) {
       // phone and smsCode hold the values from the last next click, so edits made while the check
       // ran are not forwarded.
       RegisterSuccessActivity.start(context,phone,smsCode);
        finish();//销毁
    }

    @Override
    protected void onDestroy() {
        // The timer holds mTvSendSms, so it is cancelled here to stop further ticks once the
        // screen is being destroyed. Nulling the field keeps a second call from cancelling it
        // again.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
