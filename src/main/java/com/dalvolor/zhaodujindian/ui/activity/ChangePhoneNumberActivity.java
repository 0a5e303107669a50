/*
 * Lets a signed-in user move the account to a new phone number in two steps. A tap on the
 * send-code view checks the number, asks the VerificationPresenter to text a code, and starts a
 * 60-second countdown on that view. The confirm button checks the number and the six-character
 * code, then asks the presenter to change the mobile. The presenter reports back through the
 * CallbackView methods, which toggle the loading dialog, show toasts, and close the screen when
 * the error code is zero.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.dalvolor.zhaodujindian.mvp.presenter.VerificationPresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.CallbackView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.SmsCountDownTimer;

public class ChangePhoneNumberActivity extends BaseActivity implements CallbackView {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tv_get_sms)
    TextView mTvSendSms;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_sms_code)
    EditText mEtSmsCode;
    /**
     * A new timer is made for each accepted code request and cancelled in onDestroy, so its ticks
     * stop writing to mTvSendSms once the screen is gone.
     */
    private SmsCountDownTimer countDownTimer;
    private String smsCode;
    private String phone;
    private LoadingDailog loadingDialog;


    @Override
    protected BasePresenter createPresenter() {
        return createVerificationPresenter();
    }

    public static void start(Context context, String step_token) {
        Intent intent_bind = new Intent(context, ChangePhoneNumberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("step_token", step_token);
        intent_bind.putExtras(bundle);
        context.startActivity(intent_bind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
        // Built once here and reused by showLoading and hideLoading, which both skip it while it
        // is null.
        loadingDialog = AppTools.makeDialog(context);
    }


    /**
     * onClick casts presenter to VerificationPresenter, which holds only as long as
     * createPresenter returns this object.
     */
    protected VerificationPresenter createVerificationPresenter() {
        return new VerificationPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_replace_phone;
    }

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
        //验证码倒计时
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, mTvSendSms);
        countDownTimer.start();
    }

    @OnClick({R.id.btn_ok,R.id.tv_get_sms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms:
                // Only the length is checked: an 11-character entry with spaces around it passes
                // after trimming, while a 10-character entry shows the toast and sends nothing.
                phone = mEtPhone.getText().toString().trim();
                if (phone == null || phone.length() != 11) {
                    ToastUtil.show(context, "无效的手机号");
                    break;
                } else {
                    // Disabling the button before the request keeps a second tap from sending
                    // another code; the countdown enables it again when it ends.
                    mTvSendSms.setEnabled(false);
                    ((VerificationPresenter) presenter).submitCodeRequest(phone, AppConfig.requestCodeSecond,
                            app.getToken().getAccess_token());
                    // The countdown starts as soon as the request is handed to the presenter,
                    // without waiting for its result.
                    startCountDown();
                }
                break;
            case R.id.btn_ok:
                // The number is read again rather than reused from the send-code tap, so whatever
                // is in the field now is what gets submitted.
                phone = mEtPhone.getText().toString().trim();
                smsCode = mEtSmsCode.getText().toString().trim();
                if (phone == null || phone.length() != 11) {
                    ToastUtil.show(context, "无效的手机号");
                    break;
                }
                // The code must be exactly six characters; a five-character entry stops here with
                // a toast and no request.
                if (smsCode == null || smsCode.length() != 6) {
                    ToastUtil.show(context, "请输入有效的验证码");
                    break;
                } else {
                    ((VerificationPresenter) presenter).modifyMobile(app.getToken().getAccess_token(), phone, smsCode);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void showBaseResult(BaseModel baseData) {
        ToastUtil.show(context, "验证码发送成功，请注意查收");
        // Stays disabled while the countdown runs.
        mTvSendSms.setEnabled(false);

    }

    @Override
    public void showSuccessResult(BaseModel baseData) {
        // A null model or any nonzero errcode counts as failure and keeps the screen open for
        // another try; only errcode 0 closes it.
        if (baseData == null || baseData.getErrcode() != 0) {
            ToastUtil.show(context, "更改失败!");
        } else {
            ToastUtil.show(context, "更改成功!");
            finish();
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
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

}
