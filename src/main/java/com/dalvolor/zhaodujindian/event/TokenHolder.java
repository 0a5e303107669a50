package com.dalvolor.zhaodujindian.event;

import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

/**
 * Carries the token of a user who has just registered.
 */
public class TokenHolder {

    private TokenModel token;

    public TokenHolder(TokenModel token) {
        this.token = token;
    }

    public TokenModel getToken() {
        return token;
    }
}
