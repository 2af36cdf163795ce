/*
 * Network exception carrying an integer code next to its message, read back through getCode.
 */
package com.netease.cloudmusic.network.exception;

public class CodedException extends NetworkException2 {

    private int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
