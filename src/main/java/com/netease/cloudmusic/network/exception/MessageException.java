/*
 * Network exception that carries only a message, with no code attached.
 */
package com.netease.cloudmusic.network.exception;

public class MessageException extends NetworkException2 {

    public MessageException(String message) {
        super(message);
    }
}
