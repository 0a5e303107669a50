/*
 * Handles the reply of the version-check library's update request. onResponses parses the JSON
 * body with Gson into an UpdateResponse and stops quietly unless every required data field is
 * present and the download URL ends in ".apk", compared case-insensitively so ".APK" also passes.
 * It then records the server's version code on the App singleton and shows the inherited version
 * dialog only when that code is above the installed one. Any exception, such as malformed JSON, is
 * caught and the check simply ends.
 */
package com.dalvolor.zhaodujindian.service;

import android.content.Intent;
import android.os.IBinder;

import com.allenliu.versionchecklib.core.AVersionService;
import com.dalvolor.zhaodujindian.App;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.google.gson.Gson;

public class UpdateService extends AVersionService {
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onResponses(AVersionService service, String response) {
        try {
            Gson gson = new Gson();
            UpdateResponse updateResponse = gson.fromJson(response, UpdateResponse.class);
            //检查是否需要更新APP
            if (updateResponse == null) return;
            if (updateResponse.getData() == null) return;
            if (updateResponse.getData().getVersionCode() == null) return;
            if (updateResponse.getData().getVersionName() == null) return;
            if (updateResponse.getData().getDownloadUrl() == null) return;
            if (updateResponse.getData().getMd5() == null) return;
            if (updateResponse.getData().getDescription() == null) return;
            if (!updateResponse.getData().getDownloadUrl().toLowerCase().endsWith(".apk")) return;
            // Integer.parseInt throws NumberFormatException for a value like "1.2", which the
            // catch below turns into a silent exit before anything is stored.
            int updateVersionCode = Integer.parseInt(updateResponse.getData().getVersionCode());
            // Stored before the comparison, so the latest code is recorded even when no dialog
            // follows: server "12" with installed 10 shows the dialog, while server "10" with
            // installed 10 only records 10.
            App.getInstance().setLatestVersionCode(updateVersionCode);
            //获取本地版本
            if (updateVersionCode>AppTools.getAppVersionCode(getApplicationContext())) {
                // Name and description are joined with no separator, so "2.0" and "Bug fixes" give
                // "2.0Bug fixes"; the MD5 is passed along with the URL.
                showVersionDialog(updateResponse.getData().getDownloadUrl(), updateResponse.getData().getVersionName() + updateResponse.getData().getDescription(), updateResponse.getData().getMd5());
            }
        } catch (Exception e) {
            //忽略
        }
    }

}
