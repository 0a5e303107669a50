/*
 * A bean for the update check's answer: one data object holding the version code and name, the
 * download address, an MD5 value and a description, each with a getter and setter.
 */
package com.dalvolor.zhaodujindian.service;

/**
 * The update check's answer (AppConfig.appInfoUrl), read by UpdateService. The version code comes
 * as text and is parsed there.
 */
public class UpdateResponse {
    /**
     * Stays null when nothing sets it, so a reader should check it before reading the fields
     * below.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Kept as a String, so comparing it with the installed version needs a parse first.
         */
        private String versionCode;
        private String versionName;
        private String downloadUrl;
        /**
         * The MD5 value that comes with the download; nothing in this class checks a file against
         * it.
         */
        private String md5;
        private String description;

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
