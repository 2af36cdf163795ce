package com.netease.cloudmusic.network.exception;

/**
 * The unchecked failure of a request: callers of the synchronous APIs catch it.
 */
public class NetworkException2 extends RuntimeException {

    public NetworkException2(String message) {
        super(message);
    }

    public NetworkException2(Throwable cause) {
        super(cause);
    }

    /** The message the error handlers show. */
    public String getErrorMessage() {
        return getMessage();
    }
}
