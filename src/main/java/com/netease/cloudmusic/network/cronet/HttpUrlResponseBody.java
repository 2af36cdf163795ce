/*
 * OkHttp response body over an already-open buffered source and its HttpURLConnection, with a
 * fixed length and content type. close() closes the body, then runs the optional close listener,
 * then disconnects the connection if there is one.
 */
package com.netease.cloudmusic.network.cronet;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class HttpUrlResponseBody extends ResponseBody {

    public interface OnCloseListener {
        @SuppressLint("NoCommentError")
        void onClose();
    }

    @Nullable
    private final String contentType;
    private final long length;
    private final BufferedSource bufferedSource;

    private HttpURLConnection connection;

    private OnCloseListener closeListener;


    public HttpUrlResponseBody(@Nullable String contentType, long length, BufferedSource source, HttpURLConnection connection) {
        this.contentType = contentType;
        this.length = length;
        this.bufferedSource = source;
        this.connection = connection;
    }

    @Override
    public MediaType contentType() {
        // Parsed again on each call; a null or unparseable type gives null.
        return contentType != null ?
                MediaType.parse(contentType) : null;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public BufferedSource source() {
        return bufferedSource;
    }

    @Override
    public void close() {
        // ResponseBody.close closes the source first, so the listener and the disconnect run after
        // the stream is released.
        super.close();

        if (closeListener != null) {
            closeListener.onClose();
        }

        if (connection == null) {
            return;
        }
        connection.disconnect();
    }
}
