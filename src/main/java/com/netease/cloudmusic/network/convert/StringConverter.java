/*
 * Reads the whole response body into memory and decodes it with the charset that UrlBuilder takes
 * from the body. It uses one lazily created instance, which the JSON converters also use.
 */
package com.netease.cloudmusic.network.convert;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.utils.UrlBuilder;

/**
 * 返回字符串的转换器
 *
 */
public class StringConverter implements ResponseConverter<String> {

    public static StringConverter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String convert(BaseRequest request, Response response) throws IOException {
        // A null response is reported as status -100 and a non-2xx response as its own status,
        // both formatted by ApiRequest.formatScode into an HttpCodeException with 1.
        if (response == null || !response.isSuccessful()) {
            throw new HttpCodeException(1, ApiRequest.formatScode(response != null ? response.code() : -100));
        }
        if (response.body() == null) {
            throw new HttpCodeException(1, "Empty response body");
        }
        ResponseBody body = response.body();
        // bytes() reads the body fully and closes it, so a response can go through this converter
        // only once.
        byte[] bodyByte = body.bytes();
        Charset charset = UrlBuilder.getCharset(body);
        return new String(bodyByte, charset);
    }

    private static class InstanceHolder {

        private static StringConverter instance = new StringConverter();
    }
}
