/*
 * Sends a GET request with the params in the query string and no body, and can replace the
 * User-Agent header.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.network.utils.UrlBuilder;
import com.netease.cloudmusic.utils.StringUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

public class UserAgentRequest<R extends UserAgentRequest> extends BaseRequest<R> {
    private String userAgent;

    public UserAgentRequest(String uri, String userAgent) {
        super(uri);
        this.userAgent = userAgent;
    }

    @Override
    public Request buildRequest(RequestBody body) {
        Request.Builder builder = newRequestBuilder();

        // A null or empty user agent leaves the builder's default header in place.
        if (StringUtils.isNotEmpty(userAgent)) {
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", userAgent);
        }

        // The params go in the query string, which is why buildBody returns null.
        String url = UrlBuilder.appendQueryParams(this.uri.toString(), this.params.toStringMap());
        this.request = builder
                .get()
                .url(url)
                .tag(tag)
                .build();
        return request;
    }

    @Override
    public RequestBody buildBody() {
        return null;
    }
}
