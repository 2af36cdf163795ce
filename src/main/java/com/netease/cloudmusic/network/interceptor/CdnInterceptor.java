/*
 * Checks responses to GetRequest-tagged downloads for signs of hijacking and for 403 errors,
 * retrying with a changed request and re-checking the result recursively. For CDN requests, a
 * response counts as hijacked when it is a 302, when a Range request gets 200, or, if a remote
 * switch forces it, when the three cdn headers are missing; missing headers are also reported to
 * the Monitor service. A hijack gets one https retry and then a CdnHijackException, with the
 * request's no-cache flag marking that the retry was used. A 403 gets a retry on the URL from
 * getCacheKey when that URL differs from the current one. CdnHttpsInterceptor reuses
 * checkCdnResponse.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.network.exception.CdnHijackException;
import com.netease.cloudmusic.network.request.GetRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.network.utils.RetryUtils;
import com.netease.cloudmusic.utils.AppUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CdnInterceptor implements Interceptor {
    private static final String TAG = "CloudMusicCdnInterceptor";

    /**
     * 是否有Cdn头字段
     */
    private boolean hasCdnHeaders(ResponseWrapper response, GetRequest getRequest) {
        // All three headers must be present; if any one is missing, the response counts as having
        // no CDN headers.
        return response.hasHeader("cdn-source")
                && response.hasHeader("cdn-user-ip")
                && response.hasHeader("cdn-ip");
    }

    /**
     * 是否是403错误
     */
    private boolean isHttpForbidden(Response response) {
        return response.code() == 403;
    }

    /**
     * 是否是302重定向
     */
    private boolean isIllegalRedirect(Response response, GetRequest getRequest) {
        return response.code() == 302;
    }

    /**
     * 请求带Range头却返回200
     */
    private boolean isRangeButCode200(Response response, GetRequest getRequest) {
        // The Range check reads the request headers from the GetRequest tag, not from the OkHttp
        // request.
        return response.code() == 200 && getRequest.getHeaders().getHeader("Range") != null;
    }

    /**
     * 是否强制检查CDN头部字段
     */
    private boolean isHeaderCheckForced() {
        ICustomConfig service = ServiceFacade.get(ICustomConfig.class);
        // Returns false when the config service is not registered, so the missing-header rule is
        // then not applied.
        return service != null && service.getMainAppCustomConfig(false, "network#forceCheckCdnHeader");
    }

    /**
     * Returns whether a retry was sent, paired with the response to use. On a retry, the old
     * response is closed and the returned response is the new call's.
     */
    private Pair<Boolean, Response> refreshUrlAndRetry(Chain chain, Request request, Response response, GetRequest getRequest, int retryCount) throws IOException {
        boolean retry;
        Response newResponse;

        String rawUrl = request.url().toString();
        String url = getRequest.getCacheKey();
        NetLog.debugWithTag(TAG, "refreshNewUrlAndRetry rawUrl：" + rawUrl + "， newUrl:" + url);
        // Retries only when the stored URL is non-empty and differs from the current one; once a
        // retry has moved to that URL, a second 403 compares equal and ends the loop.
        if (!TextUtils.isEmpty(url) && !url.equals(rawUrl)) {
            // Clearing no-cache lets a hijack seen on the refreshed URL get its https retry again.
            getRequest.setNoCache(false);

            Request newRequest = RetryUtils.buildRetryRequest(
                    request.newBuilder().url(url),
                    "CDN_REFRESH_URL_RETRY",
                    retryCount
            );

            retry = true;
            response.close();
            newResponse = chain.proceed(newRequest);
        } else {
            retry = false;
            newResponse = response;
        }
        return new Pair<>(retry, newResponse);
    }

    private Response retryWithHttps(Chain chain, Request request, Response response, GetRequest getRequest, int retryCount) throws IOException {
        HttpUrl httpsUrl = request.url().newBuilder().scheme("https").build();
        Request newRequest = RetryUtils.buildRetryRequest(
                request.newBuilder().url(httpsUrl),
                "CDN_REDIRECT_HTTPS_RETRY",
                retryCount);
        // Setting no-cache records that the https retry has happened, so checkCdnResponse throws
        // on the next hijack instead of retrying again.
        getRequest.setNoCache(true);
        response.close();
        return chain.proceed(newRequest);
    }

    /**
     * Each recursive call adds one to retryCount, which is passed to RetryUtils when the retry
     * request is built.
     */
    Response checkCdnResponse(Chain chain, Request request, Response response, GetRequest getRequest, int retryCount) throws IOException {
        int code = response.code();
        boolean needCheckHiJack = getRequest.isCdnRequest();
        // The 403 test runs for every request, while the hijack tests run only when the tag
        // reports a CDN request.
        boolean httpForbidden = isHttpForbidden(response);

        boolean hasCdnHeader = false;
        boolean isIllegalRedirect = false;
        boolean isRangeButCode200 = false;
        boolean isHijack = false;
        if (needCheckHiJack) {
            ResponseWrapper wrapper2 = ResponseWrapper.wrap(response, getRequest);
            hasCdnHeader = hasCdnHeaders(wrapper2, getRequest);
            if (!hasCdnHeader) {
                Monitor monitor = ServiceFacade.get(Monitor.class);
                if (monitor != null) {
                    monitor.logActiveReport("CDNHeaderError", 0.1, "error",
                            "cdn-source", response.header("cdn-source"),
                            "cdn-user-ip", response.header("cdn-user-ip"),
                            "cdn-ip", response.header("cdn-ip"),
                            "https", response.request().isHttps(),
                            "host", request.url().host(),
                            "path", request.url().encodedPath(),
                            "url", request.url().toString()
                    );
                }
            }
            isIllegalRedirect = isIllegalRedirect(response, getRequest);
            isRangeButCode200 = isRangeButCode200(response, getRequest);
            // A 302, or a Range request answered with 200, is a hijack on its own; missing headers
            // count only when the remote switch is on.
            isHijack = (isHeaderCheckForced() && !hasCdnHeader) || isIllegalRedirect || isRangeButCode200;
            NetLog.debugWithTag(TAG, "hasCdnHeader：" + hasCdnHeader + ", isIllegalRedirect:" + isIllegalRedirect + ", isHijack:" + isHijack + ", isHttpForbidden:" + httpForbidden + ", isRangeButCode200:" + isRangeButCode200);
        } else {
            NetLog.debugWithTag(TAG, "needCheckHiJack：" + needCheckHiJack + ", isHttpForbidden:" + httpForbidden);

        }


        //对于劫持的重试逻辑，先试Https，如果失败就抛出异常
        if (isHijack) {
            // The first hijack retries over https and re-checks the result; a hijack seen with
            // no-cache already set closes the response and throws.
            if (!getRequest.isNoCache()) {
                Response newResponse = retryWithHttps(chain, request, response, getRequest, retryCount + 1);
                return checkCdnResponse(chain, request, newResponse, getRequest, retryCount + 1);
            } else {
                response.close();
                throw new CdnHijackException("cdn isHijack？:" + response.headers().toString() + " sc:" + code + ", retryed:true");
            }
        } else if (httpForbidden) {
            // Cache-only requests skip the URL refresh and only log. A refresh that sends no retry
            // falls through and returns the 403 response.
            if (!getRequest.isCacheOnly()) {
                Pair<Boolean, Response> pair = refreshUrlAndRetry(chain, request, response, getRequest, retryCount + 1);
                if (pair.first) {
                    // The re-check is given a request on the refreshed URL, so the next comparison
                    // in refreshUrlAndRetry sees that URL as current.
                    Request refreshedRequest = request.newBuilder().url(getRequest.getCacheKey()).build();
                    return checkCdnResponse(chain, refreshedRequest, pair.second, getRequest, retryCount + 1);
                }
            } else {
                NetLog.debugWithTag(TAG, "HttpForbidden again，" + " url：" + request.url().toString());
            }
        }
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object data = request.tag();
        GetRequest getRequest = data instanceof GetRequest ? (GetRequest) data : null;

        // The request is sent before the tag is checked, so a missing GetRequest tag still returns
        // a response in release builds.
        Response response = chain.proceed(request);
        if (getRequest == null) {
            if (AppUtils.isDebuggable()) {
                throw new RuntimeException("CloudMusicCdnInterceptor must have the CDNRequest");
            } else {
                return response;
            }
        }

        return checkCdnResponse(chain, request, response, getRequest, 1);
    }
}
