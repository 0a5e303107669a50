// Stand-in for the version-check library's VersionDialogActivity: offers the update the check
// service found (title and message from the intent), and on consent downloads the file at the
// download URL into the app's cache, showing progress, then reports the file to the download
// listener, hands it to the system's installer unless only a download is asked for, and closes.
// Subclasses may replace the three dialogs (showVersionDialog, showLoadingDialog,
// showFailDialog); the dialogs shown are kept in versionDialog and loadingDialog.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VersionDialogActivity extends Activity implements DialogInterface.OnDismissListener {

    protected Dialog versionDialog;
    protected Dialog loadingDialog;
    protected Dialog failDialog;

    private APKDownloadListener apkDownloadListener;
    private CommitClickListener commitClickListener;
    private DialogDismissListener dialogDismissListener;
    private VersionParams params;
    private boolean downloading;
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (VersionParams) getIntent().getSerializableExtra(VersionParams.EXTRA);
        if (params == null) {
            params = new VersionParams();
        }
        // Subclasses set their listeners in their own onCreate, so the first dialog comes after it.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (params.silentDownload) {
                    dealAPK();
                } else {
                    showVersionDialog();
                }
            }
        });
    }

    public void setApkDownloadListener(APKDownloadListener listener) {
        this.apkDownloadListener = listener;
    }

    public void setCommitClickListener(CommitClickListener listener) {
        this.commitClickListener = listener;
    }

    public void setDialogDimissListener(DialogDismissListener listener) {
        this.dialogDismissListener = listener;
    }

    public String getVersionTitle() {
        return getIntent().getStringExtra(AVersionService.EXTRA_TITLE);
    }

    public String getVersionUpdateMsg() {
        return getIntent().getStringExtra(AVersionService.EXTRA_UPDATE_MSG);
    }

    public String getDownloadUrl() {
        return getIntent().getStringExtra(AVersionService.EXTRA_DOWNLOAD_URL);
    }

    public Bundle getVersionParamBundle() {
        return getIntent().getExtras();
    }

    /** The default offer: the title and message with update and cancel buttons. */
    public void showVersionDialog() {
        versionDialog = new AlertDialog.Builder(this)
                .setTitle(getVersionTitle())
                .setMessage(getVersionUpdateMsg())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (commitClickListener != null) {
                            commitClickListener.onCommitClick();
                        }
                        dealAPK();
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        versionDialog.setOnDismissListener(this);
        versionDialog.show();
    }

    /** The default progress dialog. */
    public void showLoadingDialog(int progress) {
        if (loadingDialog == null) {
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setId(android.R.id.progress);
            TextView text = new TextView(this);
            text.setId(android.R.id.text1);
            text.setGravity(Gravity.CENTER);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(bar);
            layout.addView(text);
            loadingDialog = new AlertDialog.Builder(this).setTitle("正在下载").setView(layout).create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        ((ProgressBar) loadingDialog.findViewById(android.R.id.progress)).setProgress(progress);
        ((TextView) loadingDialog.findViewById(android.R.id.text1)).setText(progress + "%");
    }

    /** The default failure dialog: try again or give up. */
    public void showFailDialog() {
        failDialog = new AlertDialog.Builder(this)
                .setMessage("下载失败")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealAPK();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        failDialog.setOnDismissListener(this);
        failDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogDismissListener != null) {
            dialogDismissListener.dialogDismiss(dialog);
        }
        if (!downloading) {
            finish();
        }
    }

    /** Downloads the file at the download URL (kept from an earlier download unless re-downloading is asked for). */
    public void dealAPK() {
        final String url = getDownloadUrl();
        if (url == null || downloading) {
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        final File file = new File(dir, "update_" + Integer.toHexString(url.hashCode()) + ".apk");
        if (file.exists() && !params.forceRedownload) {
            downloadDone(file);
            return;
        }
        downloading = true;
        if (params.showDownloadingDialog) {
            showLoadingDialog(0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    File part = new File(file.getPath() + ".part");
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastProgress = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        response.close();
                    }
                    if (file.exists() && !file.delete() || !part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            downloadDone(file);
                        }
                    });
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (apkDownloadListener != null) {
                                apkDownloadListener.onDownloadFail();
                            }
                            if (!isFinishing()) {
                                showFailDialog();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void downloadProgress(int progress) {
        if (params.showDownloadingDialog && !isFinishing()) {
            showLoadingDialog(progress);
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloading(progress);
        }
    }

    private void downloadDone(File file) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadSuccess(file);
        }
        if (!params.onlyDownload) {
            // From Android 7 a file reaches another app only as a content URI of a file provider.
            Intent install = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".versionProvider", file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(install.setDataAndType(uri, "application/vnd.android.package-archive"));
        }
        finish();
    }
}
