package com.netease.cloudmusic.network.request.base;

import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;

import java.io.IOException;

/**
 * A request that runs with its default converter and hands back the wrapped raw response.
 */
public interface ExecutableRequest {
    ResponseWrapper executeDefault() throws IOException, NetworkException;
}
