/*
 * BaseApiException subtype that only passes its message to the base class.
 */
package com.netease.cloudmusic.exception;

/**
 * 网络连接超时
 */
public class TimeoutException extends BaseApiException{

    private static final long serialVersionUID = 1L;

    public TimeoutException(String msg) {
        super(msg);
    }
}
