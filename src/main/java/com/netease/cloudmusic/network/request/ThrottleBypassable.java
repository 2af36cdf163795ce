package com.netease.cloudmusic.network.request;

/**
 * 接口: <p>
 * 支持节流绕过
 */
public interface ThrottleBypassable<R> {
    /**
     * 是否绕过节流
     */
    boolean isBypassThrottle();
}
