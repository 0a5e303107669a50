// Stand-in for the JcPlayer library's JcAudioPlayer: a playlist player on android.media.MediaPlayer
// (play a track, pause, continue, next, previous, seek), telling its status listeners each change
// and, every half second while playing, the place reached. While it has a track it keeps a
// notification whose buttons send "ACTION" PLAY / PAUSE / NEXT / PREVIOUS broadcasts to the
// app's JcPlayerNotificationReceiver. getInstance() is the player made last.
package com.example.jean.jcplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.example.jean.jcplayer.JcPlayerExceptions.AudioListNullPointerException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JcAudioPlayer {

    interface Listener {
        void onStatus(JcStatus status);

        void onInvalidPath(JcAudio audio);
    }

    private static final String CHANNEL_ID = "jcplayer";
    private static final int NOTIFICATION_ID = 0x7C01;
    private static final String RECEIVER = "com.example.jean.jcplayer.JcPlayerNotificationReceiver";

    private static JcAudioPlayer instance;

    private final Context context;
    private final List<JcAudio> playlist = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private JcAudio currentAudio;
    private boolean prepared;
    private boolean paused;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                tell(JcStatus.PlayState.PLAY, true);
                handler.postDelayed(this, 500);
            }
        }
    };

    JcAudioPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = this;
    }

    public static JcAudioPlayer getInstance() {
        return instance;
    }

    void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    List<JcAudio> getPlaylist() {
        return playlist;
    }

    void setPlaylist(List<JcAudio> audios) {
        playlist.clear();
        for (JcAudio audio : audios) {
            add(audio);
        }
    }

    void add(JcAudio audio) {
        audio.setPosition(playlist.size());
        playlist.add(audio);
    }

    public JcAudio getCurrentAudio() {
        return currentAudio;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    /** Starts the given track from its beginning (adding it to the playlist if it is not there). */
    public void playAudio(JcAudio audio) {
        if (!playlist.contains(audio)) {
            add(audio);
        }
        release();
        currentAudio = audio;
        paused = false;
        if (audio.getOrigin() == JcAudio.Origin.FILE_PATH && !new File(audio.getPath()).exists()) {
            invalid(audio);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                tell(JcStatus.PlayState.PREPARING, false);
                mp.start();
                tell(JcStatus.PlayState.PLAY, false);
                updateNotification();
                handler.removeCallbacks(ticker);
                handler.post(ticker);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                handler.removeCallbacks(ticker);
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onStatus(new JcStatus(currentAudio, mp.getDuration(), mp.getDuration(), JcStatus.PlayState.STOP, false));
                }
                updateNotification();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    invalid(currentAudio);
                }
                return true;
            }
        });
        try {
            player.setDataSource(audio.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            invalid(audio);
        }
    }

    private void invalid(JcAudio audio) {
        release();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onInvalidPath(audio);
        }
    }

    public void pauseAudio() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        paused = true;
        tell(JcStatus.PlayState.PAUSE, true);
    }

    /** Goes on from where the current track stopped; starts the current (or first) track if none is loaded. */
    public void continueAudio() throws AudioListNullPointerException {
        if (playlist.isEmpty()) {
            throw new AudioListNullPointerException();
        }
        if (currentAudio == null) {
            currentAudio = playlist.get(0);
        }
        if (mediaPlayer == null || !prepared) {
            if (mediaPlayer == null) {
                playAudio(currentAudio);
            }
            return;
        }
        paused = false;
        mediaPlayer.start();
        tell(JcStatus.PlayState.CONTINUE, true);
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void nextAudio() throws AudioListNullPointerException {
        if (playlist.isEmpty()) {
            throw new AudioListNullPointerException();
        }
        int next = currentAudio == null ? 0 : currentAudio.getPosition() + 1;
        if (next >= playlist.size()) {
            throw new AudioListNullPointerException();
        }
        playAudio(playlist.get(next));
    }

    public void previousAudio() throws AudioListNullPointerException {
        if (playlist.isEmpty()) {
            throw new AudioListNullPointerException();
        }
        int previous = currentAudio == null ? 0 : currentAudio.getPosition() - 1;
        if (previous < 0) {
            throw new AudioListNullPointerException();
        }
        playAudio(playlist.get(previous));
    }

    public void seekTo(int millis) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(millis);
        }
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    private JcStatus status(JcStatus.PlayState state, boolean withPosition) {
        long duration = mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
        long position = withPosition && mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        return new JcStatus(currentAudio, duration, position, state, state == JcStatus.PlayState.PLAY && withPosition);
    }

    /** Tells each listener the state; PLAY with a position is a time change. */
    private void tell(JcStatus.PlayState state, boolean withPosition) {
        JcStatus status = status(state, withPosition);
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onStatus(status);
        }
        if (state == JcStatus.PlayState.PAUSE || state == JcStatus.PlayState.CONTINUE) {
            updateNotification();
        }
    }

    /** Shows (or refreshes) the notification for the current track. */
    public void updateNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (currentAudio == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(currentAudio.getTitle())
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "Previous", action("PREVIOUS", 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(playing ? "PAUSE" : "PLAY", 2))
                .addAction(android.R.drawable.ic_media_next, "Next", action("NEXT", 3));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String action, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(context, RECEIVER);
        intent.putExtra("ACTION", action);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void release() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            old.release();
        }
    }

    /** Stops playing, drops the track and the notification. */
    public void kill() {
        release();
        currentAudio = null;
        paused = false;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        listeners.clear();
        if (instance == this) {
            instance = null;
        }
    }
}
