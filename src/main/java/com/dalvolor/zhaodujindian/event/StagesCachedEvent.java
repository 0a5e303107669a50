package com.dalvolor.zhaodujindian.event;

/**
 * Posted by MainActivity once the stages and grades are stored in the cache.
 */
public class StagesCachedEvent {
}
