/*
 * Completes registration after the phone step. It reads the phone number and SMS code passed in by
 * start, collects a name, a password and an extra code, and submits them with the device id once
 * READ_PHONE_STATE is granted. RegisterSuccessPresenter reports back through the TokenView
 * callbacks. When a token comes back, it posts a TokenHolder on the default EventBus for other
 * screens and closes; otherwise it shows a failure toast and stays open.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.TokenHolder;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.RegisterSuccessPresenter;
import com.dalvolor.zhaodujindian.mvp.view.TokenView;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterSuccessActivity extends BaseActivity implements TokenView{

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.et_username)
    EditText mEtUserName;
    @Bind(R.id.et_userpwd)
    EditText mEtUserPwd;
    @Bind(R.id.et_code)
    EditText mEtCode;

    private LoadingDailog loadingDialog;
    private String phone;
    private String smsCode;

    @Override
    protected BasePresenter createPresenter() {
        return createRegisterSuccessPresenter();
    }

    /**
     * The "number" and "sms" keys must match the ones onCreate reads; starting the activity any
     * other way leaves phone and smsCode null.
     */
    public static void start(Context context,String number,String sms) {
        Intent intent = new Intent(context, RegisterSuccessActivity.class);
        Bundle b = new Bundle();
        b.putString("number", number);
        b.putString("sms", sms);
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
        // Without extras both fields stay null, and onClick then stops at the parameter check.
        if (bundle != null) {
            phone = bundle.getString("number");
            smsCode = bundle.getString("sms");
        }
    }

    protected RegisterSuccessPresenter createRegisterSuccessPresenter() {
        return new RegisterSuccessPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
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
                // These are final because the permission callback below reads them after onClick
                // has returned.
                final String username = mEtUserName.getText().toString().trim();
                final String userPwd = mEtUserPwd.getText().toString().trim();
                final String code = mEtCode.getText().toString().trim();
                // The checks run in order: name, then password, then the passed-in values; the
                // first failure shows its toast and returns. The et_code value has no check and is
                // sent even when empty.
                if(username.length() < 1){
                    ToastUtil.show(context, "请填写真实的姓名");
                    return;
                }else if(userPwd.length() < 1){
                    ToastUtil.show(context, "请填写登录密码");
                    return;
                }
                // Catches the case where the activity was opened without the extras that start
                // supplies.
                if(phone == null || smsCode == null || phone.length() < 1 || smsCode.length() < 1){
                    ToastUtil.show(context, "参数错误!");
                    return;
                }
                // READ_PHONE_STATE is requested first because the device id is sent with the
                // registration. If granted, onGranted registers. If denied, onDenied
                // shows the denied permissions.
                Acp.getInstance(this)
                        .request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_PHONE_STATE).build(),new AcpListener() {
                            @Override
                            public void onGranted() {
                                ((RegisterSuccessPresenter) presenter).register(username, userPwd, phone, code, smsCode, AppTools.getDeviceId(RegisterSuccessActivity.this));
                            }

                            @Override
                            public void onDenied(List<String> list) {
                                // List.toString gives the bracketed form, for example
                                // "[android.permission.READ_PHONE_STATE]", followed by the suffix
                                // text.
                                ToastUtil.show(RegisterSuccessActivity.this,list.toString()+"权限拒绝");
                            }
                        });

                break;
            default:

                break;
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
    public void showError(String msg) {
        if (msg != null && msg.length() > 0) {
            ToastUtil.show(context, msg);
        }
    }

    @Override
    public void showToken(BaseModel<TokenModel> listBase) {
        // Success needs the response, its data and an access token all to be non-null; if any part
        // is missing it counts as failure, and the screen stays open for another try.
        if(listBase != null &&listBase.getData()!=null&& listBase.getData().getAccess_token() != null){
            ToastUtil.show(context, "注册成功");
            // Subscribers to TokenHolder on the default bus receive the new token; this screen
            // does not store it itself.
            EventBus.getDefault().post(new TokenHolder(listBase.getData()));
            finish();//销毁
        }else{
            ToastUtil.show(context, "注册失败");
        }
    }
}
