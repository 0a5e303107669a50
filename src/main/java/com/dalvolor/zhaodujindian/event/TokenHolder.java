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

    /**
     * The access token string, null when there is none.
     */
    public String getToken() {
        return token == null ? null : token.getAccess_token();
    }
}
