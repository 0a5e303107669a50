/*
 * Shows one article in a WebView, preferring a downloaded copy on disk over the remote URL, and
 * reports reading time. The article comes either as a serialized resource extra or as an id that
 * the presenter loads and hands back through showResource. Both paths end in loadFromResource,
 * which fills the fields and starts the WebView. A JavaScript bridge opens tapped images in a
 * photo viewer, and a one-minute CountDownTimer driven by the lifecycle callbacks sends read
 * seconds through the presenter.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.multaskdownload.storage.DownloadPaths;
import com.dalvolor.photoview.DoDoPhotoViewActivity;
import com.dalvolor.photoview.PhotoInfo;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticleDetailPresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ArticleResourceView;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArticleDetailActivity extends BaseActivity implements ArticleResourceView {

    @Bind(R.id.wv_content)
    WebView mWview;
    private AritcleResourceModel resource;
    private String articleId;
    private String unitId;
    private String title;
    private String articleFrom;
    private String summary;
    private String gradeCode; //年级编码
    private String stageCode; //学段编码（小学、初中、高中等）
    private String editionCode = "";
    private String subjectCode; //学科编码(数学、语文、英语等)
    private File localFile;
    private com.android.tu.loadingdialog.LoadingDailog loadingDialog;
    private String localPath;
    private String url;
    private CountDownTimer timer;
    /**
     * Counts seconds in the current reporting window and restarts at 1 wherever a window begins.
     */
    private int readSeconds = 1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context, AritcleResourceModel resource) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("aritcle", resource);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        loadingDialog = AppTools.makeDialog(this, "加载中...");
        // 每60秒上报一次阅读时长，然后重新计时
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                readSeconds++;
            }

            @Override
            public void onFinish() {
                // onFinish also runs by hand from onPause and onDestroy, so the count can be below
                // 60 there; after a full minute the 1-second ticks can take it past 60, and the
                // cap keeps any single report at 60 at most.
                int tSeconds = readSeconds;
                readSeconds = 1;
                if (tSeconds > 60) {
                    tSeconds = 60;
                }
                reportReadTime(tSeconds);
                // Restarting here makes the timer repeat every minute; callers that only want the
                // report follow this with cancel.
                timer.start();
            }
        };
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            resource = (AritcleResourceModel) bundle.getSerializable("aritcle");
            // A missing resource, or one without an info_id, falls back to the plain id extra; the
            // WebView then stays empty until showResource delivers the loaded article.
            if (resource == null || resource.getInfo_id() == null) {
                articleId = bundle.getString("id");
                ((ArticleDetailPresenter) presenter).loadArticle(app.getToken().getAccess_token(), articleId);
            } else {
                loadFromResource();
            }

        }
    }

    private void loadFromResource() {
        url = resource.getUrl();
        articleId = resource.getInfo_id();
        unitId = resource.getUnit_id();
        title = resource.getTitle();
        articleFrom = resource.getArticle_from();
        summary = resource.getSummery();
        gradeCode = resource.getNj();
        stageCode = resource.getXd();
        editionCode = resource.getBb();
        subjectCode = resource.getXk();
        // Builds the download location from stage, subject, edition, grade, unit and article id,
        // in that order, under DownloadPaths.saveDir, ending in index.html; initWebView and the
        // photo bridge both test localFile to pick disk over network.
        localPath = DownloadPaths.saveDir + stageCode + "/" + subjectCode + "/"
                + editionCode + "/" + gradeCode + "/" + unitId + "/" + articleId
                + "/index.html";
        localFile = new File(localPath);
        initWebView();
    }

    /**
     * js调用图片放大
     */
    private final class PhotoJsBridge {
        @JavascriptInterface
        public void show(String response) {
            List<PhotoInfo> photoInfos = null;
            try {
                Gson gson = new Gson();
                photoInfos = gson.fromJson(response, new TypeToken<List<PhotoInfo>>() {
                }.getType());
            } catch (Exception e) {
                ToastUtil.show(context, "图片参数错误!");
            }
            // A parse failure leaves photoInfos null after the toast, so it ends here together
            // with an empty list.
            if (photoInfos == null || photoInfos.size() == 0) {
                return;
            }
            if (localFile.exists()) {
                for (int i = 0; i < photoInfos.size(); i++) {
                    photoInfos.get(i).setUrl("file:///" + localPath.substring(0, localPath.lastIndexOf("/") + 1) + photoInfos.get(i).getUrl());
                }
            } else {
                for (int i = 0; i < photoInfos.size(); i++) {
                    photoInfos.get(i).setUrl(url.substring(0, url.lastIndexOf("/") + 1) + photoInfos.get(i).getUrl());
                }
            }

            DoDoPhotoViewActivity.start(ArticleDetailActivity.this, (ArrayList<PhotoInfo>) photoInfos, 0);
        }
    }

    private void initWebView() {
        WebSettings settings = mWview.getSettings();
        settings.setAllowFileAccess(true);
        settings.setUserAgentString("com.dalvolor.zdjd");

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        if (localFile.exists()) {
            mWview.loadUrl("file:///" + localPath);
        } else {
            // With no disk copy and no url nothing is loaded, and the page callbacks never show
            // the loading dialog.
            if (url != null) {
                mWview.loadUrl(url);
            }
        }
        // Pages call photo.show with a JSON list of images, and the viewer opens at index 0.
        mWview.addJavascriptInterface(new PhotoJsBridge(), "photo");
        mWview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 and onPageFinished both dismiss the dialog, so whichever comes
                // first hides it.
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                }
            }
        });
        mWview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible a report of one second is sent at once, before the
        // timer starts in onResume.
        readSeconds = 1;

        reportReadTime(readSeconds);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // readSeconds restarts at 1 for the new window because onPause already reported the
        // previous one.
        readSeconds = 1;
        timer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onFinish is called directly to report the seconds read so far; it restarts the timer, so
        // cancel must follow or counting would go on while paused.
        timer.onFinish();
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Same report-then-cancel pair as onPause, and the timer is dropped so no later tick can
        // report.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * All reports go through the presenter with the current access token and the id held in
     * articleId.
     */
    private void reportReadTime(int seconds) {
        ((ArticleDetailPresenter) presenter).saveReadTime(app.getToken().getAccess_token(), articleId, seconds);

    }

    protected ArticleDetailPresenter newPresenter() {
        return new ArticleDetailPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @OnClick({R.id.btn_back, R.id.tv_chant, R.id.tv_note})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_chant:
                // Passes resource as held now, which is the server model when the activity was
                // opened with an id.
                ArticleChantActivity.start(context, resource);
                break;
            case R.id.tv_note:
                ArticleNoticeActivity.start(context, articleId, title);
                break;
        }
    }

    @Override
    public void showError(String errorMsg) {
        if (errorMsg != null && errorMsg.length() > 0) {
            ToastUtil.show(context, errorMsg);
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showResponse(BaseModel respnse) {
        // Any other presenter response only ends the loading dialog.
        loadingDialog.dismiss();
    }

    @Override
    public void showResource(AritcleResourceModel model) {
        loadingDialog.dismiss();
        resource = model;
        // A null model or one without info_id is ignored, leaving the WebView blank.
        if (resource == null || resource.getInfo_id() == null) {
            return;
        }
        loadFromResource();
    }
}
