package com.netease.cloudmusic.video.network;

import java.io.InputStream;

/**
 * The response of an {@link IVideoNetworkRequest}; close releases it.
 */
public interface IVideoNetworkResponse {

    InputStream byteStream();

    void close();

    int code();

    String getContentLength();

    String getContentRange();

    String headerToString();
}
