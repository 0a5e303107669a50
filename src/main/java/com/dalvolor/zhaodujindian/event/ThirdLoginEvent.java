/*
 * Immutable event for a third-party sign-in profile: the constructor stores the three strings
 * once, with no checks, and the getters return them unchanged, nulls included.
 */
package com.dalvolor.zhaodujindian.event;

/**
 * Posted with the profile a third-party sign-in (WeChat) returned.
 */
public class ThirdLoginEvent {

    private String openId;
    private String nickname;
    private String iconUrl;

    public ThirdLoginEvent(String openId, String nickname, String iconUrl) {
        this.openId = openId;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
