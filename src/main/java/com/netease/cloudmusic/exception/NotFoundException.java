/*
 * BaseApiException subtype that only passes its message to the base class.
 */
package com.netease.cloudmusic.exception;

public class NotFoundException extends BaseApiException{

    private static final long serialVersionUID = 1L;

    public NotFoundException(String msg) {
        super(msg);
    }
}
