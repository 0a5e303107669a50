// Stand-in for the QQ connect SDK's Tencent. QQ sign-in is a service not rebuilt here: login()
// plays QQ's part on the device and answers the listener on the main thread with a JSON object
// holding ret 0, this device's QQ open id ("openid": 32 upper-case hex digits, the same on every
// sign-in from the device, so a stand-in server can know it), an access_token and expires_in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class Tencent {

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            String openId = deviceOpenId(activity);
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", "qqtoken-" + openId);
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    /** login() answers its listener directly, so no activity result is left to pass on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** This device's QQ open id: 32 upper-case hex digits, stable per device. */
    public static String deviceOpenId(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String key = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (key == null || key.isEmpty()) {
            SharedPreferences prefs = app.getSharedPreferences("tencent_stand_in", Context.MODE_PRIVATE);
            key = prefs.getString("device", null);
            if (key == null) {
                key = UUID.randomUUID().toString();
                prefs.edit().putString("device", key).apply();
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("qq:" + key).getBytes("UTF-8"));
            return String.format(Locale.US, "%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
