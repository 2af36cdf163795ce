package com.netease.cloudmusic.video.datasource;

import com.netease.cloudmusic.video.network.IVideoNetworkRequestFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The HTTP data source of the video player: it builds its requests through the factories added at
 * start-up.
 */
public class HttpVideoDataSource {

    private static final List<IVideoNetworkRequestFactory> factories = new CopyOnWriteArrayList<>();

    public static void addVideoNetworkRequestFactory(IVideoNetworkRequestFactory factory) {
        factories.add(factory);
    }
}
