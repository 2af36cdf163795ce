package com.netease.cloudmusic.network.exception;

import android.annotation.SuppressLint;

import java.io.IOException;

@SuppressLint("NoCommentError")
public class CMNetworkIOException extends IOException {
    public CMNetworkIOException(String s) {
        super(s);
    }

    /**
     * Wraps a failure so that it travels through OkHttp and Retrofit, which only pass IOException on.
     */
    public CMNetworkIOException(Throwable cause) {
        super(cause);
    }
}
