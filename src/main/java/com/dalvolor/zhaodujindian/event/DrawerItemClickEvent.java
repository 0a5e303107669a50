package com.dalvolor.zhaodujindian.event;

/**
 * Posted by MainActivity when a drawer entry is clicked.
 */
public class DrawerItemClickEvent {
}
