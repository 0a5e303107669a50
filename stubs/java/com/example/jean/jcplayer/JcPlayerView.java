// Stand-in for the JcPlayer library's JcPlayerView: the player bar (play/pause button, title,
// seek bar, place reached and length) over a JcAudioPlayer playlist, passing the player's status
// changes on to its status listeners and unplayable tracks to its invalid-path listeners. The
// play button shows its state as its background.
package com.example.jean.jcplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.jean.jcplayer.JcPlayerExceptions.AudioListNullPointerException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JcPlayerView extends LinearLayout implements JcAudioPlayer.Listener {

    public interface JcPlayerViewStatusListener {
        void onPausedStatus(JcStatus jcStatus);

        void onContinueAudioStatus(JcStatus jcStatus);

        void onPlayingStatus(JcStatus jcStatus);

        void onTimeChangedStatus(JcStatus jcStatus);

        void onCompletedAudioStatus(JcStatus jcStatus);

        void onPreparedAudioStatus(JcStatus jcStatus);
    }

    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    private final ImageButton btnPlay;
    private final TextView txtTitle;
    private final SeekBar seekBar;
    private final TextView txtCurrent;
    private final TextView txtDuration;
    private final List<JcPlayerViewStatusListener> statusListeners = new ArrayList<>();
    private final List<OnInvalidPathListener> invalidPathListeners = new ArrayList<>();
    private JcAudioPlayer player;

    public JcPlayerView(Context context) {
        this(context, null);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnPlay = new ImageButton(context);
        btnPlay.setBackgroundResource(android.R.drawable.ic_media_play);
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    continueAudio();
                }
            }
        });
        addView(btnPlay);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        txtTitle = new TextView(context);
        middle.addView(txtTitle);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekTo(progress);
                }
                txtCurrent.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        middle.addView(seekBar);
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        txtCurrent = new TextView(context);
        txtCurrent.setText(format(0));
        addView(txtCurrent);
        TextView slash = new TextView(context);
        slash.setText("/");
        addView(slash);
        txtDuration = new TextView(context);
        txtDuration.setText(format(0));
        addView(txtDuration);
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private JcAudioPlayer player() {
        if (player == null) {
            player = new JcAudioPlayer(getContext());
            player.addListener(this);
        }
        return player;
    }

    public void initPlaylist(List<JcAudio> playlist) {
        player().setPlaylist(playlist);
    }

    public void addAudio(JcAudio audio) {
        player().add(audio);
        if (txtTitle.getText().length() == 0) {
            txtTitle.setText(audio.getTitle());
        }
    }

    public List<JcAudio> getMyPlaylist() {
        return player().getPlaylist();
    }

    public JcAudio getCurrentAudio() {
        return player == null ? null : player.getCurrentAudio();
    }

    public void playAudio(JcAudio audio) {
        txtTitle.setText(audio.getTitle());
        player().playAudio(audio);
    }

    public void pause() {
        if (player != null) {
            player.pauseAudio();
        }
    }

    public void continueAudio() {
        if (player().getPlaylist().isEmpty()) {
            return;
        }
        try {
            player.continueAudio();
        } catch (AudioListNullPointerException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(int millis) {
        if (player != null) {
            player.seekTo(millis);
        }
    }

    /** Stops playing and frees the player. */
    public void kill() {
        if (player != null) {
            player.kill();
            player = null;
        }
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        if (!invalidPathListeners.contains(listener)) {
            invalidPathListeners.add(listener);
        }
    }

    /** The track's length as shown, before the player knows it. */
    public void setTimeLong(String timeLong) {
        txtDuration.setText(timeLong);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public ImageButton getBtnPlay() {
        return btnPlay;
    }

    @Override
    public void onStatus(JcStatus status) {
        switch (status.getPlayState()) {
            case PREPARING:
                seekBar.setMax((int) status.getDuration());
                txtDuration.setText(format(status.getDuration()));
                for (JcPlayerViewStatusListener listener : new ArrayList<>(statusListeners)) {
                    listener.onPreparedAudioStatus(status);
                }
                break;
            case PLAY:
                btnPlay.setBackgroundResource(android.R.drawable.ic_media_pause);
                if (status.timeChange) {
                    seekBar.setProgress((int) status.getCurrentPosition());
                    for (JcPlayerViewStatusListener listener : new ArrayList<>(statusListeners)) {
                        listener.onTimeChangedStatus(status);
                    }
                } else {
                    for (JcPlayerViewStatusListener listener : new ArrayList<>(statusListeners)) {
                        listener.onPlayingStatus(status);
                    }
                }
                break;
            case PAUSE:
                btnPlay.setBackgroundResource(android.R.drawable.ic_media_play);
                for (JcPlayerViewStatusListener listener : new ArrayList<>(statusListeners)) {
                    listener.onPausedStatus(status);
                }
                break;
            case CONTINUE:
                btnPlay.setBackgroundResource(android.R.drawable.ic_media_pause);
                for (JcPlayerViewStatusListener listener : new ArrayList<>(statusListeners)) {
                    listener.onContinueAudioStatus(status);
                }
                break;
            case STOP:
                btnPlay.setBackgroundResource(android.R.drawable.ic_media_play);
                seekBar.setProgress(seekBar.getMax());
                for (JcPlayerViewStatusListener listener : new ArrayList<>(statusListeners)) {
                    listener.onCompletedAudioStatus(status);
                }
                break;
        }
    }

    @Override
    public void onInvalidPath(JcAudio audio) {
        btnPlay.setBackgroundResource(android.R.drawable.ic_media_play);
        for (OnInvalidPathListener listener : new ArrayList<>(invalidPathListeners)) {
            listener.onPathError(audio);
        }
    }
}
