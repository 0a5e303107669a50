package com.dalvolor.zhaodujindian.event;

/**
 * Posted when the user picks another background music (SelectMusicPopWindow); the recording
 * screen then plays music under the recording.
 */
public class RefreshCompletedEvent {
}
