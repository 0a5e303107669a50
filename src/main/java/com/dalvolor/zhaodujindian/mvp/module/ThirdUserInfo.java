/*
 * Pairs a TokenModel auth_info with an is_bind flag; until they are set, the flag is false and
 * auth_info is null.
 */
package com.dalvolor.zhaodujindian.mvp.module;

public class ThirdUserInfo {
    private TokenModel auth_info;
    private boolean is_bind;

    public TokenModel getAuth_info() {
        return auth_info;
    }

    public void setAuth_info(TokenModel auth_info) {
        this.auth_info = auth_info;
    }

    public boolean isIs_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }
}
