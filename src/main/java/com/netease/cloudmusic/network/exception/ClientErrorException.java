package com.netease.cloudmusic.network.exception;

/**
 * A 4xx answer the client can't retry.
 */
public class ClientErrorException extends NetworkException2 {

    public ClientErrorException(String message) {
        super(message);
    }
}
