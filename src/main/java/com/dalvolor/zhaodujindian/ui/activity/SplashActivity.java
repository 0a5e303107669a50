package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvolor.zhaodujindian.App;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.util.PreferenceUtils;

/**
 * Launcher screen. It routes at once and closes: a fresh install ("first_install" not yet
 * cleared by the guide's last page) goes to the guide, otherwise a user without an access token
 * goes to LoginActivity and a logged-in user to MainActivity.
 */
public class SplashActivity extends BaseActivity {

    public static void openActivity(Context context, Class clzz) {
        context.startActivity(new Intent(context, clzz));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        super.initData();
        if (PreferenceUtils.getPrefBoolean(this, "first_install", true)) {
            openActivity(this, GuideActivity.class);
        } else if (TextUtils.isEmpty(App.getInstance().getToken().getAccess_token())) {
            openActivity(this, LoginActivity.class);
        } else {
            openActivity(this, MainActivity.class);
        }
        finish();
    }
}
