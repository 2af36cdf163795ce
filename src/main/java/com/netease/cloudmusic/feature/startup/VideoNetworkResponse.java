/*
 * Exposes a ResponseWrapper through the video player's response interface by forwarding each call:
 * the body stream, the status code, the Content-Length and Content-Range headers, and a header
 * dump.
 */
package com.netease.cloudmusic.feature.startup;

import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.video.network.IVideoNetworkResponse;

import java.io.InputStream;

public class VideoNetworkResponse implements IVideoNetworkResponse {
    private ResponseWrapper response;

    public VideoNetworkResponse(ResponseWrapper response) {
        this.response = response;
    }

    @Override
    public InputStream byteStream() {
        return response.body().byteStream();
    }

    @Override
    public void close() {
        // Closing the wrapper releases the response, so the stream from byteStream should be
        // finished before this is called.
        response.close();
    }

    @Override
    public int code() {
        return response.getStatusCode();
    }

    @Override
    public String getContentLength() {
        return response.getHeaders().get("Content-Length");
    }

    @Override
    public String getContentRange() {
        return response.getHeaders().get("Content-Range");
    }

    @Override
    public String headerToString() {
        return response.getHeaders().toString();
    }
}
