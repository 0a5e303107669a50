package com.dalvolor.zhaodujindian.util.zip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file with java.util.zip.
 */
public class ZipArchive {

    private static final String TAG = "ZipArchive";

    /**
     * Extracts every entry of zipFile into destDir, keeping the entries' folders. The password is
     * not used: java.util.zip reads no encrypted entries.
     */
    public void unzip(String zipFile, String destDir, String password) {
        File dest = new File(destDir);
        try {
            String destPath = dest.getCanonicalPath() + File.separator;
            // Names not flagged as UTF-8 are GBK, as zip tools on Chinese Windows write them.
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile), Charset.forName("GBK"));
            try {
                byte[] buf = new byte[8192];
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File file = new File(dest, entry.getName());
                    // An entry named like ../x would land outside destDir.
                    if (!file.getCanonicalPath().startsWith(destPath)) {
                        throw new IOException("entry outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "unzip failed: " + zipFile, e);
        }
    }
}
