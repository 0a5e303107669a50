package com.dalvolor.zhaodujindian.config;

import com.dalvolor.zhaodujindian.R;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings: the server's base URL and the web pages served under it, the sign-in app
 * ids, the code-request types, the play/pause button tags and the theme placeholder icons.
 */
public class AppConfig {
    /**
     * The API server on this machine. A run or test points
     * it elsewhere with -Dapp.baseUrl=...; RetrofitClient reads it once when it is built.
     */
    public static String baseUrl = System.getProperty("app.baseUrl", "http://127.0.0.1:8090/");

    // Web pages under the base URL
    public static String agreementUrl = baseUrl + "page/agreement.html";
    /**
     * Page the sign-up web flow lands on when it is done; WebViewActivity closes on it.
     */
    public static String homeUrl = baseUrl + "page/home.html";
    public static String roleSignUpUrl = baseUrl + "page/role_signup.html";
    public static String recoveryUrl = baseUrl + "page/recovery.html";
    /**
     * The version check's answer ({"data": {versionCode, versionName, downloadUrl, ...}}).
     */
    public static String appInfoUrl = baseUrl + "api/appVersion";

    // Sign-in app ids
    public static final String wechatAppId = "wx0000000000000000";
    public static final String wechatAppSecret = "00000000000000000000000000000000";
    public static final String qqAppId = "1000000000";
    /**
     * WeChat's sign-in API (on a phone https://api.weixin.qq.com/sns/), which WXEntryActivity asks
     * for the open id and profile.
     */
    public static String wechatApiUrl = baseUrl + "sns/";

    // Code types ("opt") sent with sendCaptcha, checkCaptcha and retrievePasswd
    public static final int requestCodeFirst = 1;   // register
    public static final int requestCodeSecond = 2;  // change phone
    public static final int requestCodeThird = 3;   // forgotten password
    public static final int requestCodeFourth = 4;  // appeal of a lost account (new phone)
    public static final int requestCodeFifth = 5;   // log in with a code

    /**
     * Tags of the play button: playAction while audio plays, pauseAction while it is paused.
     */
    public static final String playAction = "play";
    public static final String pauseAction = "pause";

    /**
     * Placeholders of the theme list's covers, one per row position.
     */
    public static final List<Integer> iconResources = Arrays.asList(
            R.mipmap.music_logo1,
            R.mipmap.music_logo2,
            R.mipmap.music_logo3,
            R.mipmap.music_logo4,
            R.mipmap.music_logo5,
            R.mipmap.music_logo6);
}
