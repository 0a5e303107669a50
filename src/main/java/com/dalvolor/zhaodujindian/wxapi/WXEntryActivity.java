/*
 * Receives WeChat SDK callbacks and turns a successful login authorisation into a ThirdLoginEvent
 * on EventBus. onCreate hands the launching intent to IWXAPI, which calls onResp. On success the
 * auth code is exchanged for an access token and openid, those fetch the user profile, and the
 * profile's openid, nickname and avatar URL are posted. Both HTTP calls are asynchronous OkHttp
 * requests, so the chain goes on in OkHttp's threads after this activity has finished itself in
 * onResume. Cancel and denial show a toast; other result codes do nothing.
 */
package com.dalvolor.zhaodujindian.wxapi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.dalvolor.zhaodujindian.event.ThirdLoginEvent;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * One client is shared by both chained requests.
     */
    private final okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This check must come before super.onCreate: on API 26 only, a translucent activity's
        // orientation lock is cleared first, because that release rejects fixed orientations for
        // translucent activities during onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentActivity()) {
            clearOrientationLock();
        }
        super.onCreate(savedInstanceState);
        // Results arrive through this activity's onReq and onResp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, true);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes on every resume, so the activity closes as soon as it is shown; queued requests
        // keep running after it finishes.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Bundle data = new Bundle();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast assumes the response came from a SendAuth request.
                String code = ((SendAuth.Resp) baseResp).code;
                String state = ((SendAuth.Resp) baseResp).state;
                try {
                    // Exceptions from building or queueing the request are only printed.
                    requestAccessToken(code);
                } catch (Exception err) {
                    err.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(getApplicationContext(), "\u7528\u6237\u53d6\u6d88", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(getApplicationContext(), "\u7528\u6237\u62d2\u7edd", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void requestAccessToken(String code) throws Exception {
        // Builds the token endpoint URL from AppConfig values, the received code and
        // grant_type=authorization_code.
        String url = AppConfig.wechatApiUrl + "oauth2/access_token?appid="
                + AppConfig.wechatAppId + "&secret=" + AppConfig.wechatAppSecret + "&code=" + code + "&grant_type=authorization_code";
        fetchAccessToken(url);
    }

    public void fetchAccessToken(String url) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A non-success status throws from the callback, so neither JSON parsing nor the
                // profile request happens.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                try {
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    // getString throws JSONException when a key is missing, for example when the
                    // body holds an error instead of a token; the exception is printed and no
                    // event follows.
                    requestUserInfo(jsonObject.getString("openid"), jsonObject.getString("access_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestUserInfo(String openId, String accessToken) throws Exception {
        // The profile URL uses the token and openid from the previous step.
        String url = AppConfig.wechatApiUrl + "userinfo?access_token=" + accessToken
                + "&openid=" + openId;
        fetchUserInfo(url);
    }

    public void fetchUserInfo(String url) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                try {
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    // All three profile fields are required; if any is missing, getString throws
                    // and no event is posted.
                    ThirdLoginEvent thirdLoginEvent = new ThirdLoginEvent(jsonObject.getString("openid"), jsonObject.getString("nickname"), jsonObject.getString("headimgurl"));
                    // Posted from an OkHttp worker thread; subscribers receive it according to
                    // their EventBus thread mode.
                    EventBus.getDefault().post(thirdLoginEvent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the hidden Window styleable array and calls ActivityInfo's hidden
     * isTranslucentOrFloating through reflection; any failure makes it return false, so the
     * orientation is left alone.
     */
    private boolean isTranslucentActivity() {

        boolean isTranslucent = false;
        try {
            int[] styleableRes = (int[]) Class
                    .forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            TypedArray typedArray = this.obtainStyledAttributes(styleableRes);
            Method method = ActivityInfo.class.getMethod(
                    "isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (Boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    /**
     * Sets the activity's own ActivityInfo orientation to unspecified through reflection; it
     * returns true only if that succeeded.
     */
    private boolean clearOrientationLock() {
        boolean hasLock = false;
        try {
            Field aiField = Activity.class.getDeclaredField("mActivityInfo");
            aiField.setAccessible(true);
            ActivityInfo ai = (ActivityInfo) aiField.get(this);
            ai.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            aiField.setAccessible(false);
            hasLock = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasLock;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 8.0上透明Activity不设置方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentActivity()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
