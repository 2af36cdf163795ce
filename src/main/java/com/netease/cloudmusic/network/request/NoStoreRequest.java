/*
 * GET with Cache-Control: no-store, sent to the URL as set without appending params, with CDN
 * redirects both allowed and enabled. fetchCall builds the call for a path without running it.
 */
package com.netease.cloudmusic.network.request;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NoStoreRequest extends GetRequest<NoStoreRequest> {
    public static Call fetchCall(String path) {
        return new NoStoreRequest(path).buildCall();
    }

    protected NoStoreRequest(String url) {
        super(url);
    }

    @Override
    public Request buildRequest(RequestBody body) {
        CacheControl.Builder builder = new CacheControl.Builder().noStore();
        CacheControl cacheControl = builder.build();
        request = newRequestBuilder()
                .cacheControl(cacheControl)
                .url(uri.toString())
                .get()
                .tag(tag)
                .build();
        return request;
    }

    @Override
    public boolean allowsCdnRedirect() {
        return true;
    }

    @Override
    public boolean isCdnRedirectEnabled() {
        return true;
    }
}
