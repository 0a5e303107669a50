// Stand-in for the voice-util library's record storage: the folder recordings go to and a new
// file in it for each recording. A StorageProvider may name the folder (getFolder()), the next
// file (getNextFile()) or the path for a file name (getPath(String)); where it answers null the
// default is used: <external storage>/voiceutil/mp3/<time>.mp3.
package cn.qssq666.voiceutil.storage;

import android.os.Environment;

import java.io.File;

public class RecordStorage {

    public interface StorageProvider {
        /** The folder for recordings, or null for the default. */
        File getFolder();

        /** The next recording's file, or null for a new file in the folder. */
        File getNextFile();

        /** The path for a recording file name, or null for the name in the folder. */
        String getPath(String fileName);
    }

    private static StorageProvider provider;

    private RecordStorage() {
    }

    public static void setStorageProvider(StorageProvider storageProvider) {
        provider = storageProvider;
    }

    /** The folder for recordings. */
    public static File getRecordFolder() {
        File folder = provider == null ? null : provider.getFolder();
        return folder != null ? folder : new File(Environment.getExternalStorageDirectory(), "voiceutil/mp3");
    }

    /** A new file for the next recording. */
    public static File newRecordFile() {
        File file = provider == null ? null : provider.getNextFile();
        if (file != null) {
            return file;
        }
        String name = System.currentTimeMillis() + ".mp3";
        String path = provider == null ? null : provider.getPath(name);
        File folder = getRecordFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        file = path != null ? new File(path) : new File(folder, name);
        // Two calls within one millisecond still get two files.
        int n = 1;
        while (file.exists()) {
            file = new File(file.getParentFile(), System.currentTimeMillis() + "_" + n++ + ".mp3");
        }
        return file;
    }
}
