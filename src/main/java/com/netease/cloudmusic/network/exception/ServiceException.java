/*
 * Base exception built from a message; a blank message keeps the default text.
 */
package com.netease.cloudmusic.network.exception;

public class ServiceException extends BaseException {

    public ServiceException(String message) {
        super(message);
    }
}
