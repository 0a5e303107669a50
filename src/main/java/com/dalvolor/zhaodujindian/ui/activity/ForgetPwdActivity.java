/*
 * Password-recovery screen that checks a phone number by SMS code before moving to the password
 * reset screen. Tapping the SMS view saves the typed phone, asks the PhonePresenter to send a code
 * and starts a 60-second countdown on that view. Tapping next sends the saved phone and the typed
 * code to the presenter. showChangePhone then opens ResetPwdActivity with the returned step token.
 * The phone field is sampled only when a code is requested, so the number used later is the one
 * entered at that moment.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.PhonePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ChangePhoneView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ChangePhoneModel;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.TipPopupWindow;
import com.dalvolor.zhaodujindian.view.SmsCountDownTimer;

public class ForgetPwdActivity extends BaseActivity implements ChangePhoneView {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tv_get_sms)
    TextView mTvGetSms;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_code)
    EditText mEtCode;
    /**
     * Counts down 60000 ms in 1000 ms ticks, 60 updates of mTvGetSms; it is cancelled in
     * onDestroy.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Set only in requestSmsCode and read when next is tapped.
     */
    private String phone;
    private String code;
    private TipPopupWindow tipPopup;

    @Override
    protected BasePresenter createPresenter() {
        return createPhonePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();

    }

    protected PhonePresenter createPhonePresenter() {
        return new PhonePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {

            @Override
            public void onLeftClick() {
                super.onLeftClick();
                ForgetPwdActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 请求短信验证码并开始倒计时
     */
    private void requestSmsCode() {
        // The phone is trimmed but not checked here, so any check is left to the presenter or
        // server.
        phone = mEtPhone.getText().toString().trim();
        ((PhonePresenter) presenter).sendVerifyCode(phone, AppConfig.requestCodeThird, "");
        // A new timer is made on each request and drives the countdown display on the tapped view.
        countDownTimer = new SmsCountDownTimer(60000, 1000, mTvGetSms);
        countDownTimer.start();
    }

    @OnClick({R.id.tv_get_sms, R.id.btn_next, R.id.tv_other})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms:
                requestSmsCode();
                break;
            case R.id.btn_next:
                // When the field is empty a prompt is shown and nothing is sent to the presenter.
                code = mEtCode.getText().toString().trim();
                if (mEtCode == null || mEtCode.length() <= 0) {
                    ToastUtil.show(context, "请输入短信验证码");
                } else {
                    ((PhonePresenter) presenter).changePhone(phone, code, AppConfig.requestCodeThird, "");
                }
                break;
            case R.id.tv_other:
                // The popup is built and laid out only on the first tap and reused afterwards.
                if (tipPopup == null) {
                    tipPopup = new TipPopupWindow(context, "请联系你所在学校的<font color=\"#0175ff\">学校管理员</font>，在后台<br/><font color=\"#0175ff\">\"学校成员管理\"</font>中将您的密码进行重置");
                    setPopupLayoutInScreen(tipPopup, true);
                }
                // Shown at the bottom centre of the rl_main view with no offset.
                tipPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so it stops updating mTvGetSms once the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * No loading indicator is used on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showCodeSent(BaseModel model) {
        // Only errcode 0 gives the sent toast; any other code, or a null model, shows nothing
        // here.
        if (model != null && model.getErrcode() == 0) {
            ToastUtil.show(context, "短信验证码发送成功，请注意查收!");
        }
    }

    @Override
    public void showVerifyResult(BaseModel model) {

    }

    @Override
    public void showChangePhone(ChangePhoneModel model) {
        // A step token is needed to continue; it is passed to the reset screen, and finish removes
        // this screen from the back stack.
        if (model != null && model.getStep_token() != null) {
            ResetPwdActivity.start(context, model.getStep_token());
            finish();
        } else {
            ToastUtil.show(context, "验证码错误!");
        }

    }


    @Override
    public void showError(String s) {
        // A null or empty error message is ignored.
        if (s != null && s.length() > 0) {
            ToastUtil.show(context, s);
        }
    }

    @Override
    public void hideLoading() {
    }
}
