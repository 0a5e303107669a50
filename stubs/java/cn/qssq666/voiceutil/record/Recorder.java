// Stand-in for the voice-util library's recorder: records the microphone with
// android.media.MediaRecorder (AAC in ADTS frames, so segments can be joined end to end) into a
// new storage file per segment, with pause (ending the segment) and continue (a new segment, the
// time counted on), a tick listener with the time recorded in milliseconds, a limit in seconds
// after which it stops itself, and a listener told when a segment stops.
package cn.qssq666.voiceutil.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class Recorder {

    /** Told the time recorded so far, in milliseconds, while recording. */
    public interface OnTickListener {
        void onTick(int ms);
    }

    /** Told when a segment stops, by stopRecord() or on reaching the limit. */
    public interface OnTimeOutStopListener {
        void onStop();
    }

    private static final long TICK_MILLIS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private File outputFile;
    private OnTickListener tickListener;
    private OnTimeOutStopListener stopListener;
    private boolean recording;
    private boolean paused;
    private long elapsedBefore;
    private long segmentStart;
    private long limitMillis;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = elapsedMillis();
            if (tickListener != null) {
                tickListener.onTick((int) elapsed);
            }
            if (limitMillis > 0 && elapsed >= limitMillis) {
                stopRecord();
            } else {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    Recorder() {
    }

    public void setOnTickListener(OnTickListener listener) {
        this.tickListener = listener;
    }

    public void setOnTimeOutStopListener(OnTimeOutStopListener listener) {
        this.stopListener = listener;
    }

    /**
     * Starts a segment that stops itself when maxSeconds are recorded in all. fresh starts the
     * time from zero; otherwise it goes on from the earlier segments.
     */
    public void startRecord(int maxSeconds, boolean fresh) throws IOException {
        if (recording) {
            return;
        }
        if (fresh) {
            elapsedBefore = 0;
        }
        limitMillis = maxSeconds * 1000L;
        File file = cn.qssq666.voiceutil.storage.RecordStorage.newRecordFile();
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        mediaRecorder = recorder;
        outputFile = file;
        recording = true;
        paused = false;
        segmentStart = SystemClock.elapsedRealtime();
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private long elapsedMillis() {
        return elapsedBefore + (recording ? SystemClock.elapsedRealtime() - segmentStart : 0);
    }

    /** Pauses: ends the current segment and waits for a continue. */
    public void pauseRecord() {
        if (recording) {
            stopRecord();
        }
        paused = true;
    }

    /** Leaves the paused state before the next segment is started with startRecord(int, boolean). */
    public void clearPaused() {
        paused = false;
    }

    /**
     * Back to idle: leaves the paused state, stops the current segment, if one is recording, and
     * tells the stop listener.
     */
    public void stopRecord() {
        paused = false;
        if (!recording) {
            return;
        }
        elapsedBefore = elapsedMillis();
        recording = false;
        handler.removeCallbacks(ticker);
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // Stopping right after starting leaves no data; the segment file is then empty.
        }
        recorder.release();
        if (stopListener != null) {
            stopListener.onStop();
        }
    }

    /** Whether a segment is recording. */
    public boolean isRecording() {
        return recording;
    }

    /** Whether recording is paused. */
    public boolean isPaused() {
        return paused;
    }

    /** Seconds recorded in all. */
    public int getRecordedSeconds() {
        return (int) (elapsedMillis() / 1000);
    }

    /** The file of the latest segment. */
    public File getFile() {
        return outputFile;
    }

    void release() {
        stopRecord();
        handler.removeCallbacks(ticker);
    }
}
