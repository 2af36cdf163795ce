/*
 * Authentication states, each bound through the constructor to a fixed, distinct numeric code
 * ranging from 400 to 803.
 */
package com.netease.cloudmusic.audio.auth;

public enum AuthState {


    /**
     * 认证成功
     */
    AUTH_SUCCESS(803),
    /**
     * 正在进行鉴权
     */
    AUTH_ING(802),
    /**
     * 等待发起鉴权
     */
    AUTH_WAIT(801),
    /**
     * 鉴权超时
     */
    TIME_OUT(800),
    /**
     * 鉴权出错
     */
    ERROR(400);

    AuthState(int _code) {
        this.code = _code;
    }

    private final int code;



}
