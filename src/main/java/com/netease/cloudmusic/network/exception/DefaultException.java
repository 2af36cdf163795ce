/*
 * Takes no message, so getErrorMessage always returns the default error text.
 */
package com.netease.cloudmusic.network.exception;

public class DefaultException extends BaseException {
    public DefaultException() {
    }
}
