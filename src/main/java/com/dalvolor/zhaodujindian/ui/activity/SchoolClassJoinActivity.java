/*
 * Joins the signed-in user to a school class by invitation code. onClick checks the code and
 * passes it, with the session's access token, to SchoolClassPresenter, which answers through the
 * SchoolClassView callbacks. A result copies the returned class and school onto the session's user
 * info and closes the screen.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.SchoolClassModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.SchoolClassPresenter;
import com.dalvolor.zhaodujindian.mvp.view.SchoolClassView;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;

public class SchoolClassJoinActivity extends BaseActivity implements SchoolClassView {

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.et_code)
    EditText mEtCode;
    private LoadingDailog loadingDialog;

    @Override
    protected BasePresenter createPresenter() {
        return createSchoolClassPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initListeners();
        loadingDialog = AppTools.makeDialog(context);
    }

    protected SchoolClassPresenter createSchoolClassPresenter() {
        return new SchoolClassPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_class_join;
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
                final String code = mEtCode.getText().toString().trim();
                // The code needs at least 3 characters after trimming: "ab" is rejected, while
                // "abc" is sent.
                if(code == null || code.length() < 3){
                    ToastUtil.show(context, "邀请码错误!");
                    return;
                }
                ((SchoolClassPresenter) presenter).joinSchoolClass(app.getToken().getAccess_token(),code);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // This calls the dialog directly, so onCreate must have created it first.
        loadingDialog.show();
    }

    @Override
    public void showSchoolClasses(BaseModel<SchoolClassModel> baseModel) {
        // The four fields are set on the session's user info, then the whole object is written
        // back with setToken.
        if(baseModel != null && baseModel.getData() != null){
            SchoolClassModel data = baseModel.getData();
            app.getToken().setClass_id(data.getClass_id());
            app.getToken().setClass_name(data.getClass_name());
            app.getToken().setSchool_id(data.getSchool_id());
            app.getToken().setSchool_name(data.getSchool_name());
            app.setToken(app.getToken());
        }
        // finish runs even when the response or its data is null, so in that case the screen
        // closes without changing the session.
        finish();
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
