package com.dalvolor.zhaodujindian.event;

/**
 * Posted when a recitation's page closes.
 */
public class NoteDetailClosedEvent {
}
