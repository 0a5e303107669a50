/*
 * Shows a web page passed in through the intent, with an optional title, a progress bar and a back
 * button. onCreate finds the views directly, reads the url and title extras, enables JavaScript
 * with caching off, loads the url and attaches two clients. The chrome client drives the progress
 * bar and answers page alerts with a native dialog. The view client keeps link navigation inside
 * the WebView, cancels loads on certificate errors and closes the activity when a navigation
 * starts on the home URL or the login page.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.util.ToastUtil;

public class WebViewActivity extends BaseActivity {


    WebView webView;


    TextView titleView;

    ProgressBar progressBar;

    ImageView backButton;

    private String url, title;


    /**
     * @param activity 启动页面的Activity对象
     * @param url      待打开的url
     */
    public static void start(Activity activity, String url, String title) {
        Intent it = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("web_title", title);
        it.putExtras(bundle);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here with setContentView, not through getLayoutId, which returns 0.
        setContentView(R.layout.activity_web_view);
        setStatusBarColor(R.id.top_view);
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.top_title);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        backButton = (ImageView) findViewById(R.id.backbtn);

        // The back arrow does the same as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // With no extras, url and title stay null, so no title is shown and no page is loaded.
        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("web_url");
            title = getIntent().getStringExtra("web_title");
        }


        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, every load goes to the network instead of using cached copies.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (url != null) {
            webView.loadUrl(url);
        }

        /**
         *  WebChromeClient类，辅助WebView处理Javascript的对话框、网站图标、网站标题等等
         *
         */
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 当页面加载进度改变的时候触发，回调参数newProgress是现在的进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the value 100 hides the bar, by setting it to GONE. Below 100 the bar is
                // made visible again only when it is INVISIBLE, so a bar that is already GONE
                // stays hidden on later loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 构建一个Builder来显示网页中的对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        view.getContext());
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes every key, back included, so only the button
                        // closes the dialog.
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                // confirm is called right after show, so the page's script continues at once
                // without waiting for the button.
                result.confirm();
                //  Don't forget to call either confirm() or cancel() on the result
                //  that is passed in, even if you want to take no action
                return true;
            }
        });


        /***
         * 	WebViewClient类
         * 处理各种通知 & 请求事件
         */
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 页面开始下载时调用
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The home page is matched by exact equality and the login page by substring. Each
                // shows its own toast before finishing.
                if (url != null && url.equals(AppConfig.homeUrl)) {//注册成功返回主界面 finish此页面
                    ToastUtil.show(WebViewActivity.this,R.string.reg_success);
                    finish();
                }else if(url!=null && url.contains("portal.example/wap/login/login")){
                    ToastUtil.show(WebViewActivity.this,R.string.findpwd_success);
                    finish();
                }

            }

            /**
             * 加载完页面时调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Page finish and load errors only fall through to the default handling.
                super.onPageFinished(view, url);

            }

            /**
             * 加载出错时调用
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            // Every SSL error, whatever its type, ends the load, and no dialog asks the user to
            // continue.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            /**
             * 重写此方法才能在webview处理连接事件
             *  url 待载入页面的url
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of being handed to another
                // app.
                view.loadUrl(url);
                return true;
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
            }
        });

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used, and all page logic stays in this activity.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
