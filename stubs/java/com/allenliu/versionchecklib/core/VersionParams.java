// Stand-in for the version-check library's VersionParams: what one version check does (the URL
// asked, the service that reads the answer, the dialog activity shown, and download choices).
package com.allenliu.versionchecklib.core;

import android.app.Service;

import java.io.Serializable;

public class VersionParams implements Serializable {

    static final String EXTRA = "version_params";

    String requestUrl;
    Class<? extends Service> service;
    Class<? extends VersionDialogActivity> customDownloadActivityClass = VersionDialogActivity.class;
    boolean silentDownload;
    boolean forceRedownload;
    boolean onlyDownload;
    /**
     * No code shown here reads this flag, so no download notification appears whether it is set or
     * not. The library shows one during the download when it is true.
     */
    boolean showNotification;
    boolean showDownloadingDialog = true;

    public String getRequestUrl() {
        return requestUrl;
    }

    public static class Builder {
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setService(Class<? extends Service> service) {
            params.service = service;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<? extends VersionDialogActivity> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public Builder setSilentDownload(boolean silentDownload) {
            params.silentDownload = silentDownload;
            return this;
        }

        public Builder setForceRedownload(boolean forceRedownload) {
            params.forceRedownload = forceRedownload;
            return this;
        }

        public Builder setOnlyDownload(boolean onlyDownload) {
            params.onlyDownload = onlyDownload;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            params.showNotification = showNotification;
            return this;
        }

        public Builder setShowDownloadingDialog(boolean showDownloadingDialog) {
            params.showDownloadingDialog = showDownloadingDialog;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
