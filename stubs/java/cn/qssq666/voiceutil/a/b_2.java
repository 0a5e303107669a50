// Stand-in for the voice-util library's recorder factory (named b_2 by its callers): makes a
// recorder and frees one.
package cn.qssq666.voiceutil.a;

public class b_2 {

    private b_2() {
    }

    /** A new recorder. */
    public static c_2 a() {
        return new c_2();
    }

    /** Stops the recorder if it is recording and frees it; null is allowed. */
    public static void a(c_2 recorder) {
        if (recorder != null) {
            recorder.release();
        }
    }
}
