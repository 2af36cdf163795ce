/*
 * An OkHttp interceptor that adds a CMPageId header, carrying PageIdHolder.currentPageId, to each
 * request when that id is non-empty; otherwise the request is forwarded untouched.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;

import com.netease.cloudmusic.network.utils.PageIdHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PageIdHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request requestWithPageId;
        // The static id is read at send time, so each request carries whatever page id was set
        // last. Null or empty skips the header.
        if (!TextUtils.isEmpty(PageIdHolder.currentPageId)) {
            requestWithPageId = originalRequest.newBuilder().addHeader("CMPageId", PageIdHolder.currentPageId).build();
        } else {
            requestWithPageId = originalRequest;
        }
        return chain.proceed(requestWithPageId);
    }
}
