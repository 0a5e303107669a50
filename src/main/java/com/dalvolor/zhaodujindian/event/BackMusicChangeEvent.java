package com.dalvolor.zhaodujindian.event;

/**
 * Posted when the user picks another background music; the choice itself is kept in App.
 */
public class BackMusicChangeEvent {
}
