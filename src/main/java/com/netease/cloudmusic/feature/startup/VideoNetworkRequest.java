/*
 * Adapts the app's resumable download request to the video player's request interface. newRequest
 * builds the underlying request and returns this same object, and getResponse runs it with
 * 5-second timeouts and wraps the result.
 */
package com.netease.cloudmusic.feature.startup;

import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.ResumableDownloadRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.video.network.IVideoNetworkRequest;
import com.netease.cloudmusic.video.network.IVideoNetworkResponse;

import java.io.IOException;

public class VideoNetworkRequest implements IVideoNetworkRequest {

    /**
     * Set only by newRequest, so getResponse, cancel and isInterrupted depend on newRequest having
     * been called first.
     */
    private ResumableDownloadRequest request;

    private BaseRequest.KeyProvider createParams(final String uri, final String callId, final int step) {
        return new BaseRequest.KeyProvider() {
            @Override
            public String getKey() {
                return "";
            }
        };
    }

    @Override
    public void cancel() {
        request.cancel();
    }

    @Override
    public IVideoNetworkResponse getResponse(String uri, String callId, int step) throws IOException, NetworkException {
        // Connect and read timeouts are both 5000 ms. The response is wrapped without reading its
        // body.
        ResponseWrapper response = request
                .setCacheKeyProvider(createParams(uri, callId, step))
                .setReadTimeout(5000)
                .setConnectTimeout(5000)
                .executeForResponse();
        return new VideoNetworkResponse(response);
    }

    @Override
    public boolean isInterrupted(IOException e) {
        return request.shouldAbort(e);
    }

    @Override
    public IVideoNetworkRequest newRequest(String url, String uri, int step) {
        // The CDN is used only for steps above 1. Each call replaces the request that getResponse
        // and cancel act on.
        request = RequestFactory.createSimpleRequest(url, uri).setUseCdn(step > 1);
        return this;
    }
}
