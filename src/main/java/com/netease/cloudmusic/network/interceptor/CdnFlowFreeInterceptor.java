/*
 * Sends the request to a CDN host variant when CdnUrlUtils offers one. Otherwise, it follows a
 * redirect from a non-CDN host by starting a new download task for the Location URL. The retry
 * count read from a GetRequest tag limits how often this happens, and the new task is given the
 * next count.
 */
package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.base.ExecutableRequest;
import com.netease.cloudmusic.network.request.GetRequest;
import com.netease.cloudmusic.network.utils.CdnUrlUtils;
import com.netease.cloudmusic.network.utils.NetLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CdnFlowFreeInterceptor implements Interceptor {
    private static final String TAG = "CloudMusicCdnFlowFreeInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A non-null variant host short-circuits everything: the request goes out on that host,
        // and its response is returned without redirect handling.
        String cdnHost = CdnUrlUtils.toCdnVariant(request.url().host());
        if (cdnHost != null) {
            HttpUrl httpUrl = request.url().newBuilder().host(cdnHost).build();
            request = request.newBuilder().url(httpUrl).build();
            return chain.proceed(request);
        }

        Response response = chain.proceed(request);
        String host = request.url().host();
        int retryCount = 0;

        if (request.tag() instanceof GetRequest) {
            retryCount = ((GetRequest) request.tag()).getRetryCount2();
        }

        // Only redirects from a non-CDN host are followed, and only while the count is below 20; a
        // tag reporting 19 still follows once and hands the new task 20.
        if (response.isRedirect() && !CdnUrlUtils.isCdnHost(host) && retryCount < 20) {
            String location = response.header("Location");
            if (location == null) {
                NetLog.debugWithTag(TAG, "Redirect Url Null");
                return response;
            }

            HttpUrl httpUrl = HttpUrl.parse(location);
            if (httpUrl == null) {
                NetLog.debugWithTag(TAG, "Redirect Url IllegalArgumentException unexpected url: " + location);
                return response;
            }
            NetLog.debugWithTag(TAG, "Redirect Url: " + location + " \n Raw Url:" + request.url().toString());
            try {
                // The redirect response is closed before the new download starts, so its
                // connection is released.
                response.close();
                return ((ExecutableRequest) RequestFactory.createDownloadTaskByUrl(location).setRetryCount(++retryCount)).executeDefault().rawResponse();
            } catch (NetworkException e) {
                // NetworkException is turned into an IOException, the only checked exception
                // intercept may throw.
                throw new IOException("cdn download exception");
            }
        }
        return response;
    }
}
