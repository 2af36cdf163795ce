/*
 * Final IOException subtype holding only a message, so handlers catching IOException also catch
 * it.
 */
package com.netease.cloudmusic.network.exception;

import android.annotation.SuppressLint;

import java.io.IOException;

@SuppressLint("NoCommentError")
final public class NetworkIOException extends IOException {
    public NetworkIOException(String s) {
        super(s);
    }
}
