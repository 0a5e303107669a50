package com.dalvolor.zhaodujindian.event;

/**
 * Posted after a recitation was published.
 */
public class NotePublishedEvent {
}
