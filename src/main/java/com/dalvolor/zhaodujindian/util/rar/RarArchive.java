package com.dalvolor.zhaodujindian.util.rar;

import android.util.Log;

import com.github.junrar.Junrar;

import java.io.File;

/**
 * Extracts a rar file with junrar.
 */
public class RarArchive {

    private static final String TAG = "RarArchive";

    /**
     * Extracts every entry of rarFile into destDir, keeping the entries' folders.
     */
    public void extractArchive(String rarFile, String destDir) {
        try {
            File dest = new File(destDir);
            dest.mkdirs();
            Junrar.extract(new File(rarFile), dest);
        } catch (Exception e) {
            Log.e(TAG, "extraction failed: " + rarFile, e);
        }
    }
}
