package com.dalvolor.zhaodujindian.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders on the external storage.
 */
public class SdCardUtil {

    /**
     * Creates the folder at path below the external storage root, e.g. "/book_zdjd", if missing.
     */
    public static void createBookDir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory() + path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
