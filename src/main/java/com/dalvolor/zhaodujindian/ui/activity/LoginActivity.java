/*
 * Runs the login screen, where a user signs in by password, by an SMS code tied to the number in
 * the username box, or through QQ or WeChat. Each route first requests READ_PHONE_STATE and only
 * then calls the LoginPresenter with the device id. Results come back through the ThirdLoginView
 * callbacks. showBoundToken stores the token, saves the username and opens MainActivity, while
 * showThirdUserInfo either logs a bound third-party account straight in or sends the user to
 * ThirdLoginBindingActivity. Third-party state (openId, nickname, icon, and thirdLoginType "2" for
 * QQ or "3" for WeChat) lives in fields because one callback sets it and a later one reads it.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.LoginSuccessEvent;
import com.dalvolor.zhaodujindian.event.ThirdLoginEvent;
import com.dalvolor.zhaodujindian.event.TokenHolder;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.LoginPresenter;
import com.dalvolor.zhaodujindian.mvp.view.ThirdLoginView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ThirdUserInfo;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.PreferenceUtils;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.ActionSheetDialog;
import com.dalvolor.zhaodujindian.view.SmsCountDownTimer;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ThirdLoginView {

    /**
     * Created on the first tap of the login-help link and reused after that.
     */
    private ActionSheetDialog questionPopup;
    /**
     * Holds the current SMS countdown so onDestroy can cancel it.
     */
    private SmsCountDownTimer smsCountDownTimer;

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.iv_user_icon)
    ImageView mIvUserIcon;
    @Bind(R.id.et_username)
    EditText mEtUsername;
    @Bind(R.id.et_password)
    EditText mEtPassword;
    @Bind(R.id.et_sms)
    EditText mEtSms;
    @Bind(R.id.tv_login_type)
    TextView mTvLoginType;
    @Bind(R.id.lyt_pwd)
    LinearLayout mLytPwd;
    @Bind(R.id.lyt_sms)
    LinearLayout mLytSms;
    @Bind(R.id.tv_get_sms)
    TextView mTvSms;

    /**
     * Number read from the username box when an SMS code is requested.
     */
    private String phone;
    private String smsCode;

    /**
     * 微信sdk
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Handles the login-help sheet: item 0 opens ForgetPwdActivity and item 1 opens
     * AppealPhoneActivity, while any other position only dismisses the sheet.
     */
    AdapterView.OnItemClickListener questionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (questionPopup != null) {
                questionPopup.dismiss();
            }
            if (position == 0) {
                ForgetPwdActivity.launchActivity(context,ForgetPwdActivity.class);
            }else if (position==1){
                AppealPhoneActivity.launchActivity(context,AppealPhoneActivity.class);
            }
        }
    };

    /**
     * 0 means password login and 1 means SMS-code login; tv_login_type toggles it, and login and
     * hideLoading read it.
     */
    private int loginType = 0;
    /**
     * Built once in onCreate; showLoading and hideLoading null-check it.
     */
    private com.android.tu.loadingdialog.LoadingDailog loadingDialog;

    /**
     * Third-party profile fields, filled from the intent extras, the WeChat event or the QQ
     * profile call, and passed on to ThirdLoginBindingActivity.
     */
    private String thirdIconUrl = "";
    private String thirdNickname = "";
    /**
     * "2" marks a QQ login and "3" a WeChat login; startThirdLoginBinding branches on this value.
     */
    private String thirdLoginType = "";

    /**
     * Open id of the current third-party account, which the binding screen receives.
     */
    private String openId = "";

    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    /**
     * EventBus registration comes before reading the extras, so events can arrive as soon as the
     * third-party lookup starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        //向微信注册
        wxApi.registerApp(AppConfig.wechatAppId);
        //注册监听
        EventBus.getDefault().register(this);

        initTitleBar();
        loadingDialog = AppTools.makeDialog(this, "登录中...");
        // An "openid" extra starts the third-party lookup at once as a WeChat login (type "3"),
        // without waiting for input.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("openid")) {
            openId = bundle.getString("openid", null);
            thirdNickname = bundle.getString("nickname", null);
            thirdIconUrl = bundle.getString("icon", null);
            thirdLoginType = "3";
            thirdPartyLogin("3", openId);
        }
    }

    /**
     * Kept apart from createPresenter so a subclass can supply another LoginPresenter.
     */
    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Swipe-to-go-back is turned off on this screen.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        SwipeBackHelper.getCurrentPage(this).setDisallowInterceptTouchEvent(true);
        // Prefills the username saved by showBoundToken after the last successful login; it is
        // empty on first run.
        String userName = PreferenceUtils.getPrefString(this, "user_name", "");
        mEtUsername.setText(userName);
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


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Starts a 60 000 ms countdown that ticks every 1 000 ms, with mTvSms handed to the timer;
     * each call replaces the stored timer reference.
     */
    private void startSmsCountdown() {
        smsCountDownTimer = new SmsCountDownTimer(60 * 1000L, 1000L, mTvSms);
        smsCountDownTimer.start();
    }

    /**
     * The password or SMS login goes ahead only after the phone-state permission is granted,
     * because login reads the device id. On denial the denied permission names are shown and no
     * request is sent.
     */
    private void checkPermissionAndLogin() {
        Acp.getInstance(LoginActivity.this)
                .request(new AcpOptions.Builder()
                                .setPermissions("android.permission.READ_PHONE_STATE")
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                login();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtil.show(LoginActivity.this, permissions.toString() + "权限拒绝");
                            }
                        });
    }

    /**
     * Checks the trimmed username, then the field that matches loginType, and calls the presenter
     * with the device id and the fixed second argument "1". For example, with loginType 1 and a
     * code of "  ", the code trims to empty, the SMS toast shows and no request is made.
     */
    private void login() {
        String loginId = mEtUsername.getText().toString().trim();
        // Checked before the mode-specific field, so an empty username is reported first.
        if (loginId.length() < 1) {
            ToastUtil.show(this, "请输入用户名，再登录");
            return;
        }

        String deviceId = AppTools.getDeviceId(this);
        if (loginType == 1) {
            smsCode = mEtSms.getText().toString().trim();
            if (smsCode.length() < 1) {
                ToastUtil.show(this, "请输入短信验证码，再登录");
                return;
            }
            ((LoginPresenter) presenter).loginByCode(deviceId, "1", loginId,
                    smsCode);
        } else {
            String password = mEtPassword.getText().toString().trim();
            if (password.length() < 1) {
                ToastUtil.show(this, "请输入密码，再登录");
                return;
            }
            ((LoginPresenter) presenter).login(deviceId, "1", loginId,
                    password);
        }
    }


    /**
     * Every clickable view shares this handler, which tells them apart by id.
     */
    @OnClick({R.id.tv_get_sms, R.id.register, R.id.qq_login, R.id.wechat_login, R.id.tv_forget_password, R.id.login, R.id.tv_login_quesion, R.id.tv_login_type, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms:
                phone = mEtUsername.getText().toString().trim();
                // Only an entry of exactly 11 characters is accepted; a 10-character entry gets
                // the invalid-number toast, and no request or countdown starts.
                if (phone != null && phone.length() == 11) {
                    // The button stays disabled while the request and countdown run, and
                    // hideLoading re-enables it in SMS mode.
                    mTvSms.setEnabled(false);
                    ((LoginPresenter) presenter).sendLoginCode(phone);
                    startSmsCountdown();
                } else {
                    ToastUtil.show(context, "无效的手机号");
                }
                break;

            case R.id.tv_register:
                RegisterActivity.launchActivity(context,RegisterActivity.class);
                break;
            case R.id.tv_login_type:
                // Flips between 0 and 1 and shows only the input group that matches.
                loginType = loginType == 0 ? 1 : 0;
                if (loginType == 0) {
                    mTvLoginType.setText(R.string.login_type_0);
                    mLytPwd.setVisibility(View.VISIBLE);
                    mLytSms.setVisibility(View.GONE);
                } else {
                    mTvLoginType.setText(R.string.login_type_1);
                    mLytPwd.setVisibility(View.GONE);
                    mLytSms.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_login_quesion:
                // Built once from the login_question string array and reused on later taps.
                if (questionPopup == null) {
                    questionPopup = new ActionSheetDialog(context, "",
                            R.color.color_black,
                            R.color.color_black,
                            new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.login_question))),
                            questionItemClickListener);
                    setPopupLayoutInScreen(questionPopup, true);
                }
                // Shown at the bottom centre of rl_main.
                questionPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.login:
                checkPermissionAndLogin();
                break;
            case R.id.qq_login:
                loginQq();
                break;
            case R.id.wechat_login:
                loginWechat();
                break;
            case R.id.tv_forget_password:
                WebViewActivity.start(this, AppConfig.recoveryUrl,
                        getResources().getString(R.string.user_find_pwd_title));
                break;
            case R.id.register:
                WebViewActivity.start(this, AppConfig.roleSignUpUrl,
                        getResources().getString(R.string.user_reg_confirm_title));
                break;
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) loadingDialog.show();
    }

    @Override
    public void showError(String msg) {
        if (msg != null && msg.length() > 0) ToastUtil.show(context, msg);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
        // In SMS mode, ending any load re-enables the get-code button.
        if (loginType == 1) {
            mTvSms.setEnabled(true);
        }
    }

    /**
     * Success needs a non-null model, errcode 0 and a non-null access token; anything else shows
     * the wrong-credentials toast. Registration tokens arriving over EventBus take the same path.
     */
    @Override
    public void showBoundToken(TokenModel tokenModel) {
        if (tokenModel != null && tokenModel.getErrcode() == 0 && tokenModel.getAccess_token() != null) {
            app.setToken(null);
            String userName = mEtUsername.getText().toString().trim();
            // initListeners prefills this saved username next time; on the registration path it is
            // whatever text is in the username box.
            PreferenceUtils.setPrefString(this, "user_name", userName);
            app.setToken(tokenModel);
            MainActivity.launchActivity(this, MainActivity.class);
            finish();
        } else {
            ToastUtil.show(this, "用户名或密码错误");
        }
    }

    /**
     * A bound account with auth info logs in directly with that token; otherwise the user goes on
     * to bind the third-party account.
     */
    @Override
    public void showThirdUserInfo(BaseModel<ThirdUserInfo> thirdUserInfoModel) {
        ThirdUserInfo thirdUserInfo = thirdUserInfoModel.getData();
        if (thirdUserInfo.isIs_bind() && thirdUserInfo.getAuth_info() != null) {
            app.setToken(null);
            app.setToken(thirdUserInfo.getAuth_info());
            MainActivity.launchActivity(this, MainActivity.class);
            finish();
        } else {
            startThirdLoginBinding();
        }
    }

    /**
     * Left empty, so bind results are not handled on this screen.
     */
    @Override
    public void showBindResult(BaseModel model) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccessEevent(TokenHolder tokenHolder) {
        // The registered user's token logs in the same way as a password login.
        showBoundToken(tokenHolder.getToken());
    }

    /**
     * A login success posted from elsewhere also moves this screen on to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
        MainActivity.launchActivity(LoginActivity.this, MainActivity.class);
        LoginActivity.this.finish();
    }

    /**
     * For QQ, the nickname and icon are fetched from the QQ profile before binding; for WeChat
     * they were already stored from the event or extras. Any other type does nothing.
     */
    private void startThirdLoginBinding() {
        if (thirdLoginType.equals("2")) {
            // Uses the QQ token set in onQqAuthComplete, so this path needs loginQq to have run
            // first.
            UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // The profile values replace the stored ones and the binding screen opens. A
                    // parse failure, an error or a cancel leaves the user on this screen with no
                    // message.
                    if (response != null) {
                        try {
                            JSONObject jb = (JSONObject) response;

                            thirdIconUrl = jb.getString("figureurl_qq_2");
                            thirdNickname = jb.getString("nickname");

                            ThirdLoginBindingActivity.start(LoginActivity.this,
                                    openId, thirdLoginType, thirdIconUrl, thirdNickname);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            });
        } else if (thirdLoginType.equals("3")) {//微信登录的最后一步
            thirdLoginType = "3";
            ThirdLoginBindingActivity.start(LoginActivity.this,
                    openId, thirdLoginType, thirdIconUrl, thirdNickname);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the QQ login result to qqLoginListener so that its callbacks fire.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }


    @Override
    public void onDestroy() {
        // Cancels the countdown so it stops ticking once the screen is destroyed.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }
        super.onDestroy();
        unregisterEventBus(this);
    }


    private QqLoginListener qqLoginListener;
    private Tencent tencent;

    /**
     * Each call makes a new listener; the Tencent instance is created once and reused, and the
     * scope "all" is requested.
     */
    private void loginQq() {
        qqLoginListener = new QqLoginListener();
        if (tencent == null) {
            tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
        }
        tencent.login(this, "all", qqLoginListener);
    }

    /**
     * Stores the open id and tokens on the Tencent instance, then starts the lookup as type "2". A
     * response missing any of the three keys throws JSONException, and the login stops after
     * logging the stack trace.
     */
    private void onQqAuthComplete(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        try {
            openId = jsonResponse.getString("openid");
            String accessToken = jsonResponse.getString("access_token");
            String expires = jsonResponse.getString("expires_in");

            tencent.setOpenId(openId);
            tencent.setAccessToken(accessToken, expires);

            thirdLoginType = "2";

            thirdPartyLogin(thirdLoginType, openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only sends the auth request to WeChat; this method receives no result.
     */
    public void loginWechat() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(this, "您还未安装微信客户端");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for profile access, and WeChat sends the state value
            // back with its reply.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            wxApi.sendReq(req);
        }
    }

    /**
     * Receives the WeChat account details and starts the lookup as type "3", the same way the
     * intent-extra path in onCreate does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdLoginEvent thirdLoginEvent) {
        openId = thirdLoginEvent.getOpenId();
        thirdIconUrl = thirdLoginEvent.getIconUrl();
        thirdNickname = thirdLoginEvent.getNickname();
        thirdLoginType = "3";
        thirdPartyLogin("3", openId);
    }


    /**
     * Uses the same permission gate as checkPermissionAndLogin; once granted, the presenter is
     * asked for the account matching the device id, open id and login type.
     */
    private void thirdPartyLogin(final String loginType, final String openId) {
        Acp.getInstance(LoginActivity.this)
                .request(new AcpOptions.Builder()
                                .setPermissions("android.permission.READ_PHONE_STATE")
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                ((LoginPresenter) presenter).fetchThirdPartyUserInfo(AppTools.getDeviceId(LoginActivity.this),
                                        openId, loginType);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtil.show(LoginActivity.this, permissions.toString() + "权限拒绝");
                            }
                        });

    }

    /**
     * Routes QQ auth outcomes: success continues in onQqAuthComplete, while an error or a cancel
     * only shows a toast.
     */
    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            onQqAuthComplete(response);
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show(LoginActivity.this, "登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.show(LoginActivity.this, "取消登录");
        }
    }

}
