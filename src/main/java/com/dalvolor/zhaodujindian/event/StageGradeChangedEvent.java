package com.dalvolor.zhaodujindian.event;

/**
 * Tells the screens that the user's stage or grade changed.
 */
public class StageGradeChangedEvent {
}
