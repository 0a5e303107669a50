package com.dalvolor.zhaodujindian.event;

/**
 * Tells the recording and note screens that playback finished.
 */
public class RefreshCompletedEvent {
}
