/*
 * Turns broadcasts from notification buttons into commands on the shared JcAudioPlayer instance,
 * chosen by the string extra "ACTION".
 */
package com.example.jean.jcplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.jean.jcplayer.JcPlayerExceptions.AudioListNullPointerException;

public class JcPlayerNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        JcAudioPlayer jcAudioPlayer = JcAudioPlayer.getInstance();

        // Defaults to an empty string, which matches no case, so a broadcast without the extra
        // does nothing.
        String action = "";
        if (intent.hasExtra("ACTION")) {
            action = intent.getStringExtra("ACTION");
        }

        switch (action) {
            case "NEXT":
                // If moving to the next track throws AudioListNullPointerException, the current
                // track is resumed instead.
                try {
                    jcAudioPlayer.nextAudio();
                } catch (AudioListNullPointerException e) {
                    try {
                        jcAudioPlayer.continueAudio();
                    } catch (AudioListNullPointerException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "PREVIOUS":
                // Unlike NEXT, any exception here falls back to resuming the current track.
                try {
                    jcAudioPlayer.previousAudio();
                } catch (Exception e) {
                    try {
                        jcAudioPlayer.continueAudio();
                    } catch (AudioListNullPointerException e1) {
                        e1.printStackTrace();
                    }

                }
                break;
            case "PLAY":
                try {
                    // The notification is refreshed after the state change so it reflects it; any
                    // exception from either call is only printed.
                    jcAudioPlayer.continueAudio();
                    jcAudioPlayer.updateNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "PAUSE":
                if (jcAudioPlayer != null) {
                    try {
                        jcAudioPlayer.pauseAudio();
                        jcAudioPlayer.updateNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

}
