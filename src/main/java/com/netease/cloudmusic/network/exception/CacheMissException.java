/*
 * A NetworkException carrying only a message, caught as a checked exception.
 */
package com.netease.cloudmusic.network.exception;

public class CacheMissException extends NetworkException {

    public CacheMissException(String message) {
        super(message);
    }
}
