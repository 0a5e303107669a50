package com.dalvolor.zhaodujindian.mvp.module;

/**
 * The refreshToken answer: an envelope whose data carries the new access_token.
 */
public class RefTokenModel extends BaseModel<TokenModel> {
}
