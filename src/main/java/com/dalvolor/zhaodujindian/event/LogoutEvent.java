package com.dalvolor.zhaodujindian.event;

/**
 * Posted after the user logged out in the settings.
 */
public class LogoutEvent {
}
