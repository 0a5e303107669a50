/*
 * Appeal form that submits a newly entered phone number together with the account's current one.
 * start puts the current phone into the extras, and onCreate copies it to phone. Tapping the
 * send-code text checks the entered number, disables the text, asks the AppealPresenter to send a
 * code and starts a 60-second countdown. Tapping confirm validates the form and submits it. The
 * presenter reports back through the StatusView methods, which show or hide a loading dialog and
 * toast results and errors.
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
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.AppealPresenter;
import com.dalvolor.zhaodujindian.mvp.view.StatusView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.SmsCountDownTimer;
import com.gyf.barlibrary.ImmersionBar;

/***********************************************
 * 名称: 申诉验证资料页
 ***********************************************/

public class AppealActivity extends BaseActivity implements StatusView {

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tv_get_sms)
    TextView mTvSendSms;
    @Bind(R.id.et_real_name)
    EditText mEtRealName;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_sms_code)
    EditText mEtSmsCode;
    @Bind(R.id.et_school)
    EditText mEtSchool;
    @Bind(R.id.et_first_time)
    EditText mEtFirstTime;
    @Bind(R.id.et_last_time)
    EditText mEtLastTime;
    @Bind(R.id.et_score_level)
    EditText mEtScoreLevel;
    @Bind(R.id.et_read_count)
    EditText mEtReadCount;
    @Bind(R.id.et_other_info)
    EditText mEtOtherInfo;

    private LoadingDailog loadingDialog;
    /**
     * Phone number from the launch extras. It stays null if the activity was started without
     * extras, and it is sent unchanged as the second number in submitAppeal.
     */
    private String phone;
    /**
     * Number last accepted by the send-code button; submitAppeal reads the input box again instead
     * of using this value.
     */
    private String phoneNumber;
    /**
     * Kept so that onDestroy can cancel a running countdown.
     */
    private SmsCountDownTimer countDownTimer;

    @Override
    protected BasePresenter createPresenter() {
        // createAppealPresenter builds the AppealPresenter that onClick later casts presenter
        // to.
        return createAppealPresenter();
    }

    /**
     * 公开的入口点
     *
     * @param context
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, AppealActivity.class);
        Bundle bundle = new Bundle();
        // The key "phone" must match the one onCreate reads back.
        bundle.putString("phone", phone);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        initTitleBar();
        // Created here, after super.onCreate; showLoading and hideLoading call it directly.
        loadingDialog = AppTools.makeDialog(context);
        // 初始化
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone");
        }
    }

    /**
     * 创建申诉Presenter
     */
    protected AppealPresenter createAppealPresenter() {
        return new AppealPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appeal;
    }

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

    @OnClick({R.id.btn_ok, R.id.tv_get_sms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // submitAppeal validates the form and submits the appeal.
                submitAppeal();
                break;
            case R.id.tv_get_sms:
                // trim drops surrounding spaces before the length is counted. The check then
                // requires exactly 11 characters, so a 10- or 12-character entry is rejected
                // before any request is made.
                phoneNumber = mEtPhone.getText().toString().trim();
                if (phoneNumber == null || phoneNumber.length() != 11) {
                    ToastUtil.show(context, "无效的手机号");
                    return;
                }
                // Disabled before the request so it cannot be tapped again; hideLoading turns it
                // back on when the presenter finishes.
                mTvSendSms.setEnabled(false);
                ((AppealPresenter) presenter).sendSmsCode(phoneNumber);
                startCountDown();
                break;
        }
    }

    // 提交申诉
    private void submitAppeal() {
        String firstTime = mEtFirstTime.getText().toString().trim();
        String lastTime = mEtLastTime.getText().toString().trim();
        // This local shadows the phoneNumber field, so the number submitted is whatever the box
        // holds now, not necessarily the number the code was sent to.
        String phoneNumber = mEtPhone.getText().toString().trim();
        String score = mEtScoreLevel.getText().toString().trim();
        String readCount = mEtReadCount.getText().toString().trim();
        String remark = mEtOtherInfo.getText().toString().trim();
        String school = mEtSchool.getText().toString().trim();
        String realName = mEtRealName.getText().toString().trim();
        String sms = mEtSmsCode.getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one toast shows: a name of at
        // least 2 characters, a new phone of exactly 11, a code of at least 2 and a school of at
        // least 2. Times, score, read count and remark are sent as typed, even when empty.
        if (realName == null || realName.length() < 2) {
            ToastUtil.show(context, "请填写真实姓名");
            return;
        }
        if (phoneNumber == null || phoneNumber.length() != 11) {
            ToastUtil.show(context, "新手机号无效，请重新填写");
            return;
        }
        if (sms == null || sms.length() < 2) {
            ToastUtil.show(context, "无效的短信验证码");
            return;
        }
        if (school == null || school.length() < 2) {
            ToastUtil.show(context, "学校全称错误");
            return;
        }
        ((AppealPresenter) presenter).submitAppeal(firstTime, lastTime, phoneNumber, phone, score, readCount, remark, school, realName, sms);
    }

    /**
     * 短信倒计时功能
     */
    private void startCountDown() {
        // 60 000 ms in total with 1 000 ms ticks, which is 60 ticks, with mTvSendSms handed to the
        // timer.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, mTvSendSms);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown holding mTvSendSms does not outlive
        // the activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void showStatus(StatusModel model) {

    }

    @Override
    public void showResult(BaseModel model) {
        // Only an errcode of 0 produces a toast; other codes and a null model show nothing.
        // Appending "" makes the message a String, so a null message would show as "null".
        if (model != null && model.getErrcode() == 0) {
            ToastUtil.show(context, model.getMsg() + "");
        }
    }

    @Override
    public void showFailure(BaseModel model) {

    }

    @Override
    public void showError(String error) {
        // Null and empty errors are skipped so no blank toast appears.
        if (error != null && error.length() > 0) {
            ToastUtil.show(context, error);
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
        // Re-enables the send-code text after every request, including the submit, since this is
        // the only place that turns it back on.
        mTvSendSms.setEnabled(true);
    }

}
