/*
 * BaseApiException subtype that can be created with or without a message; it adds no state.
 */
package com.netease.cloudmusic.exception;

/**
 * 空的返回结果
 */
public class EmptyResponseException extends BaseApiException {

    private static final long serialVersionUID = 1L;

    public EmptyResponseException(String msg) {
        super(msg);
    }

    public EmptyResponseException() {
        super();
    }

}
