// Stand-in for the voice-util library's record storage (named a_2 by its callers): the folder
// recordings go to and a new file in it for each recording. A provider (a_3) may name the folder
// (a()), the next file (b()) or the path for a file name (a(String)); where it answers null the
// default is used: <external storage>/voiceutil/mp3/<time>.mp3.
package cn.qssq666.voiceutil.b;

import android.os.Environment;

import java.io.File;

public class a_2 {

    public interface a_3 {
        /** The folder for recordings, or null for the default. */
        File a();

        /** The next recording's file, or null for a new file in the folder. */
        File b();

        /** The path for a recording file name, or null for the name in the folder. */
        String a(String fileName);
    }

    private static a_3 provider;

    private a_2() {
    }

    public static void a(a_3 storageProvider) {
        provider = storageProvider;
    }

    /** The folder for recordings. */
    public static File b() {
        File folder = provider == null ? null : provider.a();
        return folder != null ? folder : new File(Environment.getExternalStorageDirectory(), "voiceutil/mp3");
    }

    /** A new file for the next recording. */
    public static File a() {
        File file = provider == null ? null : provider.b();
        if (file != null) {
            return file;
        }
        String name = System.currentTimeMillis() + ".mp3";
        String path = provider == null ? null : provider.a(name);
        File folder = b();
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
