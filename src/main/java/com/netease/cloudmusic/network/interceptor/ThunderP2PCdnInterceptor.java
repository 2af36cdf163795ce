package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.request.ResumableDownloadRequest;
import com.netease.cloudmusic.network.utils.PcdnManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a CDN download whose host the P2P SDK may carry through the SDK's play URL; every other
 * download goes out as it is.
 */
public class ThunderP2PCdnInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PcdnManager pcdn = PcdnManager.getInstance();
        Object tag = request.tag();
        if (tag instanceof ResumableDownloadRequest && ((ResumableDownloadRequest) tag).isSkipP2P()) {
            return chain.proceed(request);
        }
        if (!pcdn.checkP2PUrl(request.url().host(), request.tag())) {
            return chain.proceed(request);
        }
        String url = request.url().toString();
        HttpUrl p2pUrl = HttpUrl.parse(pcdn.buildPlayUrl(url, true, false, false));
        if (p2pUrl == null || p2pUrl.toString().equals(url)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(p2pUrl).build());
    }
}
