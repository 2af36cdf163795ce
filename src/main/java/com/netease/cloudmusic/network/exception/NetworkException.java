package com.netease.cloudmusic.network.exception;

/**
 * The checked failure of a request that is not an I/O error: a body that can't be converted, a cache
 * miss.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
