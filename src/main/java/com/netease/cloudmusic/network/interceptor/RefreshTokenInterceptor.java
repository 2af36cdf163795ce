/*
 * Proceeds with the request first. Then, for requests tagged ApiRequest or PlainRequest, any
 * non-empty x-refresh-token response header is saved through the TokenStorage returned by the
 * network manager's event settings. The response is always returned untouched, and responses to
 * requests with other tags are never inspected.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;

import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest;
import com.netease.cloudmusic.network.token.TokenStorage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RefreshTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Object tag = originalRequest.tag();
        // Proceeding before the tag check means an exception from the chain propagates and nothing
        // is saved.
        Response originalResponse = chain.proceed(originalRequest);
        if (!(tag instanceof ApiRequest) && !(tag instanceof PlainRequest)) {
            return originalResponse;
        }
        if (!TextUtils.isEmpty(originalResponse.header("x-refresh-token"))) {
            String refreshToken = originalResponse.header("x-refresh-token");
            final TokenStorage storage = NetworkManager.getInstance().getEventSettings();
            // With no storage available, the token is dropped silently.
            if (storage != null) {
                storage.saveRefreshToken(refreshToken);
            }
        }
        return originalResponse;
    }
}
