package com.dalvolor.zhaodujindian.event;

/**
 * Tells every list that plays a recitation to pause its player.
 */
public class StopPlayEvent {
}
