package com.dalvolor.zhaodujindian.event;

/**
 * Tells an article's recitation list to reload.
 */
public class PublishEvent {
}
