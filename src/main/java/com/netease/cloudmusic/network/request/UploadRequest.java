/*
 * Upload request that loads the cookies stored for the upload entity's URL from its own
 * NetworkCookieJar and sends them both as the Cookie header and as a "Cookie" param.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.network.cookie.store.NetworkCookieJar;
import com.netease.cloudmusic.network.model.UploadEntity;

import java.util.List;

import okhttp3.Cookie;

public class UploadRequest extends BaseUploadRequest {

    /**
     * Field initializers run after the super constructor returns and before the rest of the
     * constructor body, so the store is ready when the constructor reads it.
     */
    private final NetworkCookieJar cookieStore = new NetworkCookieJar();

    public UploadRequest(UploadEntity uploadEntity) {
        super(uploadEntity);
        List<Cookie> cookies = cookieStore.loadCookies(this.uploadEntity.url);
        addHeader("Cookie", buildCookieHeader(cookies));
        addParam("Cookie", buildCookieHeader(cookies));
    }

    /**
     * Example: cookies a=1 and b=2 give "a=1; b=2", and an empty list gives an empty string.
     */
    private String buildCookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }
}
