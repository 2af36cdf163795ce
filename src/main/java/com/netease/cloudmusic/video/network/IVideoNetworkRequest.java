package com.netease.cloudmusic.video.network;

import com.netease.cloudmusic.network.exception.NetworkException;

import java.io.IOException;

/**
 * One HTTP request of the video data source: newRequest builds it, getResponse runs it.
 */
public interface IVideoNetworkRequest {

    IVideoNetworkRequest newRequest(String url, String uri, int step);

    IVideoNetworkResponse getResponse(String uri, String callId, int step) throws IOException, NetworkException;

    void cancel();

    boolean isInterrupted(IOException e);
}
