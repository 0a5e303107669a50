// Stand-in for the JcPlayer library's JcStatus: the player's state as told to status listeners
// (the track, its length and the place reached, in milliseconds).
package com.example.jean.jcplayer;

public class JcStatus {

    public enum PlayState {
        PREPARING, PLAY, PAUSE, CONTINUE, STOP
    }

    private final JcAudio jcAudio;
    private final long duration;
    private final long currentPosition;
    private final PlayState playState;
    /** True for the regular reports of the place reached while playing. */
    final boolean timeChange;

    JcStatus(JcAudio jcAudio, long duration, long currentPosition, PlayState playState, boolean timeChange) {
        this.jcAudio = jcAudio;
        this.duration = duration;
        this.currentPosition = currentPosition;
        this.playState = playState;
        this.timeChange = timeChange;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public PlayState getPlayState() {
        return playState;
    }
}
