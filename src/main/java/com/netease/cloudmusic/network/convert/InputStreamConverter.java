/*
 * Returns the response body's raw byte stream through one lazily created shared instance; the
 * caller must read and close it.
 */
package com.netease.cloudmusic.network.convert;

import java.io.InputStream;

import com.netease.cloudmusic.network.request.BaseRequest;

import okhttp3.Response;

/**
 * 返回inputstream的转换器
 *
 */
public class InputStreamConverter implements ResponseConverter<InputStream> {

    public static InputStreamConverter getInstance() {
        return InputStreamConverter.InstanceHolder.instance;
    }

    @Override
    public InputStream convert(BaseRequest request, Response response) {
        // Throws a NullPointerException if the response has no body.
        return response.body().byteStream();
    }

    private static class InstanceHolder {

        private static InputStreamConverter instance = new InputStreamConverter();
    }
}
