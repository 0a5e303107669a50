package com.dalvolor.zhaodujindian.event;

/**
 * Posted when the Match tab switches between its pages.
 */
public class MatchPageChangedEvent {
}
