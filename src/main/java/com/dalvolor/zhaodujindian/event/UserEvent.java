package com.dalvolor.zhaodujindian.event;

/**
 * Posted after the user added an article note.
 */
public class UserEvent {
}
