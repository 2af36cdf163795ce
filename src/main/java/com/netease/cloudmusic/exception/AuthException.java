/*
 * BaseApiException subtype that only passes its message to the base class.
 */
package com.netease.cloudmusic.exception;

public class AuthException extends BaseApiException{

    private static final long serialVersionUID = 1L;
    public AuthException(String msg) {
        super(msg);
    }
}
