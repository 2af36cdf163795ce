/*
 * Captures every argument of a cache-key lookup when it is constructed. When the request asks for
 * its key, it forwards all of them unchanged to the proxy's getCacheKey. The key is therefore
 * computed on each getKey call rather than when the provider is built, so it reflects the proxy's
 * state at request time.
 */
package com.netease.cloudmusic.iot.base.audio.datasource;

import com.netease.cloudmusic.network.request.GetRequest;

/**
 * Supplies the request's cache key by delegating to the data source proxy.
 */
public final class CacheKeyProvider implements GetRequest.KeyProvider {

    public final IotHttpBaseDataSourceProxy proxy;
    public final boolean preload;
    public final IotHttpBaseDataSourceProxy.UrlType urlType;
    public final long songId;
    public final long startTime;
    public final int bitrate;
    public final IotHttpBaseDataSourceProxy bizMeta;
    public final String cacheKey;
    public final IotHttpBaseDataSourceProxy.UrlCallback callback;
    public final IotHttpBaseDataSourceProxy.UrlListener listener;


    public CacheKeyProvider(IotHttpBaseDataSourceProxy proxy, boolean preload,
                            IotHttpBaseDataSourceProxy.UrlType urlType, long songId, long startTime,
                            int bitrate, IotHttpBaseDataSourceProxy bizMeta, String cacheKey,
                            IotHttpBaseDataSourceProxy.UrlCallback callback,
                            IotHttpBaseDataSourceProxy.UrlListener listener) {
        this.proxy = proxy;
        this.preload = preload;
        this.urlType = urlType;
        this.songId = songId;
        this.startTime = startTime;
        this.bitrate = bitrate;
        this.bizMeta = bizMeta;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.listener = listener;
    }


    @Override
    public final String getKey() {
        // Arguments are passed in the same order the constructor received them. The provider adds
        // no logic of its own, so any change to getCacheKey's parameter list must be mirrored both
        // here and in the constructor.
        String key = proxy.getCacheKey(preload, urlType, songId, startTime, bitrate, bizMeta, cacheKey, callback, listener);
        return key;
    }
}
