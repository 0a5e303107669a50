package com.dalvolor.zhaodujindian.event;

/**
 * Posted when a login finished and the token is saved in App.
 */
public class LoginSuccessEvent {
}
