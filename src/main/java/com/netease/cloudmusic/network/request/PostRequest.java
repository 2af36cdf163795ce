/*
 * Base for POST requests: stores POST in the path field and sends the built body with the
 * request's URL and tag.
 */
package com.netease.cloudmusic.network.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<R extends PostRequest> extends FormRequest<R> {

    public PostRequest(String url) {
        this(url, null);
    }

    public PostRequest(String url, Map<String, ?> params) {
        super(url, params);
        path = "POST";
    }

    @Override
    public Request buildRequest(RequestBody body) {
        // The tag travels with the OkHttp request so later stages can retrieve this request
        // object.
        return newRequestBuilder().post(body).url(getUrl()).tag(tag).build();
    }
}
