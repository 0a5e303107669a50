// Stand-in for the WeChat open SDK's WXAPIFactory. WeChat sign-in is a service not rebuilt here:
// the IWXAPI it makes plays WeChat's part on the device. A SendAuth request is answered at once,
// as WeChat answers, by opening the app's <package>.wxapi.WXEntryActivity with a granted answer
// whose code is "wxcode-" followed by this device's WeChat open id (32 hex digits, the same on
// every sign-in from the device), so a stand-in server can trade the code for that open id.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class WXAPIFactory {

    static final String EXTRA_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    /** This device's WeChat open id: 32 upper-case hex digits, stable per device. */
    public static String deviceOpenId(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String key = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (key == null || key.isEmpty()) {
            SharedPreferences prefs = app.getSharedPreferences("wxapi_stand_in", Context.MODE_PRIVATE);
            key = prefs.getString("device", null);
            if (key == null) {
                key = UUID.randomUUID().toString();
                prefs.edit().putString("device", key).apply();
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("wechat:" + key).getBytes("UTF-8"));
            return String.format(Locale.US, "%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Api implements IWXAPI {
        // Kept as given; only used once the caller is up (it may still be constructing).
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            SendAuth.Req auth = (SendAuth.Req) req;
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_CODE, "wxcode-" + deviceOpenId(context));
            intent.putExtra(EXTRA_STATE, auth.state);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
