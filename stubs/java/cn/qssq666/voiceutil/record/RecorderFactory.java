// Stand-in for the voice-util library's recorder factory: makes a recorder and frees one.
package cn.qssq666.voiceutil.record;

public class RecorderFactory {

    private RecorderFactory() {
    }

    /** A new recorder. */
    public static Recorder create() {
        return new Recorder();
    }

    /** Stops the recorder if it is recording and frees it; null is allowed. */
    public static void release(Recorder recorder) {
        if (recorder != null) {
            recorder.release();
        }
    }
}
