/*
 * Lets the user set or change the account password. initListeners shows the old-password row only
 * when the token's null-password flag is 0. onClick uses the same flag: with 0 the old password
 * must be 6 to 15 characters, and otherwise it is replaced by an empty string. Once the new and
 * repeated passwords pass the length, special-character, match and difference checks,
 * StatusPresenter.changePassword is called with the access token. On success showSimpleResult sets
 * the flag to 0, stores the token and closes the screen.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.StatusPresenter;
import com.dalvolor.zhaodujindian.mvp.view.SimpleView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class ChangePwdActivity extends BaseActivity implements SimpleView {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.et_old_pwd)
    EditText mEtOldPwd;
    @Bind(R.id.et_new_pwd)
    EditText mEtNewPwd;
    @Bind(R.id.et_rp_pwd)
    EditText mEtRptPwd;
    @Bind(R.id.lyt_old_pwd)
    LinearLayout mLytOldPwd;

    private LoadingDailog loadingDialog;

    @Override
    protected BasePresenter createPresenter() {
        return createStatusPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
        loadingDialog = AppTools.makeDialog(this);

    }

    @Override
    public void initListeners() {
        super.initListeners();

        // A flag of 0 shows the old-password row; any other value hides it, and onClick then sends
        // an empty old password.
        if (app.getToken().getNull_passwd() == 0) {
            mLytOldPwd.setVisibility(View.VISIBLE);
        } else {
            mLytOldPwd.setVisibility(View.GONE);
        }
    }

    protected StatusPresenter createStatusPresenter() {
        return new StatusPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    public void initTitleBar() {
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String oldPwd = mEtOldPwd.getText().toString().trim();
                String newPwd = mEtNewPwd.getText().toString().trim();
                String repeatPwd = mEtRptPwd.getText().toString().trim();

                // Uses the same flag as initListeners, so the old password is checked only when
                // its row is visible.
                if (app.getToken().getNull_passwd() == 0) {
                    if (oldPwd.length() < 6 || oldPwd.length() > 15) {
                        ToastUtil.show(context, "旧密码错误");
                        return;
                    }
                } else {
                    // Blanked so that text left in the hidden field is never sent.
                    oldPwd = "";

                }

                // The bounds are inclusive: 6 and 15 characters pass, while 5 or 16 stop here.
                if (newPwd.length() < 6 || newPwd.length() > 15) {
                    ToastUtil.show(context, "新密码错误");
                    return;
                }
                if (AppTools.hasSpecialChar(newPwd)) {
                    ToastUtil.show(context, "新密码中不能包函有特殊符号!");
                    return;
                }
                if (repeatPwd.length() < 6 || repeatPwd.length() > 15) {
                    ToastUtil.show(context, "重复密码错误");
                    break;
                }
                if (!newPwd.equals(repeatPwd)) {
                    ToastUtil.show(context, "两次输入的密码不一致");
                    break;
                }
                // repeatPwd equals newPwd by this point. With an empty oldPwd this test never
                // matches, because the new password has at least 6 characters.
                if (oldPwd.equals(repeatPwd)) {
                    ToastUtil.show(context, "新密码不能和旧密码设置相同，请重新设置新密码。");
                    break;
                }

                // This holds whenever control gets here, since a mismatch already broke out above.
                if (newPwd.equals(repeatPwd)) {
                    ((StatusPresenter) presenter).changePassword(app.getToken().getAccess_token(),
                            newPwd, oldPwd);
                }

                break;
        }
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void showSimpleResult(BaseModel baseData) {
        ToastUtil.show(context, "密码修改成功");
        // Setting the flag to 0 and storing the token back makes the next visit show and require
        // the old password.
        app.getToken().setNull_passwd(0);
        app.setToken(app.getToken());
        finish();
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
}
