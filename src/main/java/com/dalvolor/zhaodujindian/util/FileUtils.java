package com.dalvolor.zhaodujindian.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the user's recordings on the external storage.
 */
public class FileUtils {

    /**
     * The recording folder of a user, below the app's "/book_zdjd/mp3" folder.
     */
    public static String recAudioPath(String userId) {
        return Environment.getExternalStorageDirectory() + "/book_zdjd/mp3/" + userId;
    }

    /**
     * The folder at path, created when missing.
     */
    public static File recAudioDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
