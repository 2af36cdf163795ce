package com.netease.cloudmusic.network.exception;

import java.io.IOException;

/**
 * A CDN answer that fails the hijack checks, thrown from an OkHttp interceptor.
 */
public class CdnHijackException extends IOException {

    public CdnHijackException(String message) {
        super(message);
    }
}
