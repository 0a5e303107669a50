package com.dalvolor.zhaodujindian.event;

/**
 * Tells the chapters list that the stages and grades are in the cache, so it can build its grade choice.
 */
public class GradeSuccessEvent {
}
