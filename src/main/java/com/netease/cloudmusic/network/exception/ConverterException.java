/*
 * A NetworkException carrying only a message, caught as a checked exception.
 */
package com.netease.cloudmusic.network.exception;

public class ConverterException extends NetworkException {

    public ConverterException(String message) {
        super(message);
    }
}
