/*
 * Returns the OkHttp response body as it is, without reading it, through one lazily created shared
 * instance; the caller then owns the body and must read and close it.
 */
package com.netease.cloudmusic.network.convert;

import com.netease.cloudmusic.network.request.BaseRequest;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 返回ResponseBody的转换器
 *
 */
public class BodyConverter implements ResponseConverter<ResponseBody> {

    public static BodyConverter getInstance() {
        return BodyConverter.InstanceHolder.instance;
    }

    @Override
    public ResponseBody convert(BaseRequest request, Response response) {
        // The body is handed back unread and unclosed, so nothing here consumes the response.
        return response.body();
    }

    private static class InstanceHolder {

        private static BodyConverter instance = new BodyConverter();
    }
}
