/*
 * Cronet exception used for cancellations, with "onCancel" as its message and an IOException
 * cause.
 */
package com.netease.cloudmusic.network.cronet;

import java.io.IOException;

public class RequestCanceledException extends org.chromium.net.CronetException {
    protected RequestCanceledException() {
        super("onCancel", new IOException("onCancel"));
    }
}
