/*
 * Upgrades GetRequests on CDN hosts from http to https before sending, and retries once over http
 * for some connection failures. It then runs CdnInterceptor's shared response checks with a retry
 * count of 1. Requests without a GetRequest tag, or not on a CDN host, pass straight through.
 */
package com.netease.cloudmusic.network.interceptor;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.GetRequest;
import com.netease.cloudmusic.network.utils.NetLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class CdnHttpsInterceptor extends CdnInterceptor {
    /**
     * Decides the single http retry. It is never taken for a non-https URL, for https-only
     * requests or when DataPackageProxy.isTelecom() is true. Connect failures and socket timeouts
     * qualify, and any other IOException does not.
     */
    private boolean shouldRetryOverHttp(BaseRequest request, IOException e, HttpUrl url, boolean upgraded) {
        if (!url.isHttps()) {
            return false;
        } else if (request.isHttpsOnly()) {
            return false;
        } else if (DataPackageProxy.isTelecom()) {
            return false;
        } else if (e instanceof SSLException) {
            // A failed handshake goes back to http only for a request asked as http and upgraded
            // here; a request asked as https is not downgraded.
            return upgraded;
        } else if (e instanceof ConnectException) {
            return true;
        } else {
            return e instanceof SocketTimeoutException;
        }
    }

    /**
     * Overridable hook that chooses which requests are upgraded; here that is only CDN hosts, each
     * logged at warn level.
     */
    protected boolean shouldUpgradeToHttps(Request request, @NonNull GetRequest getRequest) {
        if (getRequest.isCdnHost()) {
            NetLog.warnWithTag("cdn_https", "CDNRequest url: " + request.url().toString());
            return true;
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object data = request.tag();

        GetRequest getRequest = data instanceof GetRequest ? (GetRequest) data : null;
        if (getRequest == null) {
            return chain.proceed(request);
        }

        if (!shouldUpgradeToHttps(request, getRequest)) {
            return chain.proceed(request);
        }

        HttpUrl httpsUrl = request.url();
        // upgraded is true only when the scheme is changed here, and the SSL rule in
        // shouldRetryOverHttp depends on that.
        boolean upgraded = !httpsUrl.isHttps();
        if (upgraded) {
            httpsUrl = httpsUrl.newBuilder().scheme("https").build();
            NetLog.debugWithTag("cdn_https", "updateToHttps:" + httpsUrl.toString());

            request = request.newBuilder().url(httpsUrl).build();
        }
        // No-cache is set before sending, so a hijack found by checkCdnResponse throws instead of
        // taking its own https retry.
        getRequest.setNoCache(true);

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (shouldRetryOverHttp(getRequest, e, httpsUrl, upgraded)) {
                httpsUrl = httpsUrl.newBuilder().scheme("http").build();
                NetLog.debugWithTag("cdn_https", "downToHttp：" + httpsUrl.toString() + " reason:" + e.toString());

                request = request.newBuilder().url(httpsUrl).build();
                // A failure of this http retry propagates, because there is no second fallback.
                response = chain.proceed(request);
            } else {
                throw e;
            }
        }

        return checkCdnResponse(chain, request, response, getRequest, 1);
    }
}
