/*
 * Links a phone number to an account that signed in through a third-party login. start packs the
 * third-party id, login type, avatar URL and nickname into the intent, and bindLoginInfo reads
 * them back to fill the header views. The SMS view sends a code through the presenter and starts a
 * 60-second countdown. The bind button asks for the phone-state permission and then passes the
 * device id, account data, phone and code to the presenter. The presenter reports back through the
 * TokenLoadView methods, and a returned token is stored, announced with LoginSuccessEvent and
 * closes the screen.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.LoginSuccessEvent;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.ThirdLoginBindingPresenter;
import com.dalvolor.zhaodujindian.mvp.view.TokenLoadView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.SmsCountDownTimer;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录或QQ登录未绑定手机
 */
public class ThirdLoginBindingActivity extends BaseActivity implements TokenLoadView {
    @Bind(R.id.user_icon)
    ImageView mUserIcon;
    @Bind(R.id.nick_name)
    TextView mTvNickName;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_sms_code)
    EditText mEtSmsCode;
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    /**
     * These are filled only from intent extras in bindLoginInfo, and each stays null when the
     * extras or its key are missing. openId, nickName and loginType are passed to the presenter as
     * they are.
     */
    private String iconUrl, nickName, openId;
    private String loginType;
    private String phone;
    private String smsCode;
    private LoadingDailog loadingDialog;

    @Override
    protected BasePresenter createPresenter() {
        // The onClick and bindPhone casts of presenter rely on this always being a
        // ThirdLoginBindingPresenter, which createThirdLoginBindingPresenter builds.
        return createThirdLoginBindingPresenter();
    }


    /**
     * @param loginType 第三方的类型(2-qq,3-weixin。)
     * @param openId    第三方用户唯一id
     */
    public static void start(Activity activity, String openId, String loginType, String iconUrl, String nickName) {
        // The bundle keys used here must match the ones bindLoginInfo reads back.
        Intent it = new Intent(activity, ThirdLoginBindingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("open_id", openId);
        bundle.putString("login_type", loginType);
        bundle.putString("icon", iconUrl);
        bundle.putString("nickname", nickName);
        it.putExtras(bundle);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        // The dialog is created here, and showLoading and hideLoading skip it while it is still
        // null.
        loadingDialog = AppTools.makeDialog(context);
    }


    private SmsCountDownTimer smsTimer;

    private void startSmsCountDown() {
        // The timer runs 60 000 ms in total with 1 000 ms ticks, which gives 60 ticks, and it is
        // given mTvSms.
        smsTimer = new SmsCountDownTimer(1 * 60 * 1000, 1000, mTvSms);
        smsTimer.start();
    }

    protected ThirdLoginBindingPresenter createThirdLoginBindingPresenter() {
        return new ThirdLoginBindingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_login_binding;
    }


    @Override
    public void initData() {
        super.initData();
        bindLoginInfo();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        initTitleBar();
    }

    private void bindLoginInfo() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            iconUrl = bundle.getString("icon");
            nickName = bundle.getString("nickname");
            openId = bundle.getString("open_id");
            loginType = bundle.getString("login_type");

            AppTools.loadCircleImg(this, iconUrl, mUserIcon, R.mipmap.user_guest);
            if (nickName != null) {
                mTvNickName.setText(nickName);
            }
            // Only "2" and "3" set a label. Any other type leaves mTvType with its layout text.
            if (loginType != null) {
                if (loginType.equals("2")) {
                    mTvType.setText("通过QQ关联");
                } else if (loginType.equals("3")) {
                    mTvType.setText("通过微信关联");
                }
            }

        }
    }


    @Bind(R.id.tv_get_sms)
    TextView mTvSms;
    @Bind(R.id.tv_type)
    TextView mTvType;

    public void initTitleBar() {
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.tv_get_sms, R.id.bind_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms:
                // Only the length is checked. Any 11 characters pass after trimming, letters
                // included, while 10 or 12 characters get the toast.
                phone = mEtPhone.getText().toString().trim();
                if (phone != null && phone.length() == 11) {
                    // The view is disabled before sending, so further taps cannot request another
                    // code while it stays disabled.
                    mTvSms.setEnabled(false);
                    ((ThirdLoginBindingPresenter) presenter).sendSmsCode(phone);
                    startSmsCountDown();
                } else {
                    ToastUtil.show(context, "无效的手机号");
                }
                break;
            case R.id.bind_btn:
                phone = mEtPhone.getText().toString().trim();
                smsCode = mEtSmsCode.getText().toString().trim();
                // Both checks are by length only: 11 characters for the phone and 6 for the code.
                // They run in that order, so a bad phone is reported before a bad code.
                if (phone != null && phone.length() == 11) {
                    if (smsCode != null && smsCode.length() == 6) {
                        bindPhone(phone, smsCode);
                    } else {
                        ToastUtil.show(context, "请输入有效的验证码");
                    }
                } else {
                    ToastUtil.show(context, "无效的手机号");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the countdown from ticking on after the activity is destroyed.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 关联手机号参数
     *
     * @param phone
     * @param smsCode
     */
    private void bindPhone(final String phone, final String smsCode) {
        // The presenter is called only inside onGranted, so the value from AppTools.getDeviceId is
        // read after READ_PHONE_STATE is granted. A denial stops the bind and only shows a toast.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_PHONE_STATE).build(), new AcpListener() {
            @Override
            public void onGranted() {
                ((ThirdLoginBindingPresenter) presenter).bindThirdAccount(
                        AppTools.getDeviceId(ThirdLoginBindingActivity.this),
                        openId,
                        nickName,
                        phone,
                        smsCode,
                        loginType
                );
            }

            @Override
            public void onDenied(List<String> permissions) {
                // permissions.toString() prints the denied list in List form, for example
                // [android.permission.READ_PHONE_STATE], followed by the rejection text.
                ToastUtil.show(ThirdLoginBindingActivity.this, permissions.toString() + "权限拒绝");
            }
        });


    }


    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showTokenResult(BaseModel<TokenModel> tBaseModel) {
        // A null model or null data is ignored and the screen stays open.
        if (tBaseModel != null && tBaseModel.getData() != null) {
            // The stored token is set to null before the new one is stored. LoginSuccessEvent is
            // then posted on the default EventBus, and finish closes this screen.
            app.setToken(null);
            app.setToken(tBaseModel.getData());
            EventBus.getDefault().post(new LoginSuccessEvent());
            finish();
        }
    }

    @Override
    public void showError(String msg) {
        // A null or empty message produces no toast.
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
}
