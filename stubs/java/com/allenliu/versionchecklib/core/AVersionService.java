// Stand-in for the version-check library's AVersionService: a started service that requests the
// params' URL (GET) off the main thread and hands the answer's body to onResponses() on the main
// thread; the subclass calls showVersionDialog() when there is an update, which opens the
// params' dialog activity. The service stops itself after the answer.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {

    static final String EXTRA_DOWNLOAD_URL = "downloadUrl";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_UPDATE_MSG = "updateMsg";

    private VersionParams params;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        params = intent == null ? null : (VersionParams) intent.getSerializableExtra(VersionParams.EXTRA);
        if (params == null || params.requestUrl == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(params.requestUrl).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf(startId);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null) {
                            onResponses(AVersionService.this, body);
                        }
                        stopSelf(startId);
                    }
                });
            }
        });
        return START_NOT_STICKY;
    }

    /** Opens the dialog activity offering the update at downloadUrl. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        Class<? extends VersionDialogActivity> activity = params != null && params.customDownloadActivityClass != null
                ? params.customDownloadActivityClass : VersionDialogActivity.class;
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_UPDATE_MSG, updateMsg);
        intent.putExtra(VersionParams.EXTRA, params);
        startActivity(intent);
    }
}
