package com.netease.cloudmusic.video.network;

import java.io.InputStream;

/**
 * Answer of a video download: status, raw headers and body stream.
 */
public interface IVideoNetworkResponse {

    int code();

    String getContentLength();

    String getContentRange();

    String headerToString();

    InputStream byteStream();

    void close();
}
