/*
 * Passes the request down the chain and, on an IOException, tests the exception and its causes for
 * certificate errors. It then either rethrows the exception or builds a retry of the same request
 * over http, with the exception attached as its cause.
 */
package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.network.utils.RetryUtils;

import java.io.IOException;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.SSLProtocolException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CertFallbackInterceptor implements Interceptor {

    /**
     * Recurses through getCause until it finds a CertPathValidatorException or
     * SSLProtocolException, or reaches a null cause.
     */
    private boolean isCertError(Throwable t) {
        if (t == null) {
            return false;
        }
        if (t instanceof CertPathValidatorException) {
            return true;
        }
        if (t instanceof SSLProtocolException) {
            return true;
        }
        return isCertError(t.getCause());
    }

    /**
     * Requires an https URL and DataPackageProxy.isTelecom() being false, then defers to the
     * certificate check.
     */
    private boolean shouldFallbackToHttp(Request request, IOException e) {
        if (!request.url().isHttps()) {
            return false;
        }
        if (DataPackageProxy.isTelecom()) {
            return false;
        }
        return isCertError(e);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The g2_verify header only adds a prefix to the log lines; it does not change the
        // request.
        boolean g2Verify = request.header("g2_verify") != null;
        String tag = g2Verify ? "[G2_VERIFY] " : "";
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            if (isCertError(e) || !shouldFallbackToHttp(request, e)) {
                throw e;
            }

            HttpUrl httpUrl = request.url();
            // The scheme is switched only when the URL is https. The retry is built with count 0
            // and a reason string formed from the exception.
            if (httpUrl.isHttps()) {
                httpUrl = httpUrl.newBuilder().scheme("http").build();
                NetLog.debugWithTag("CertFallback", tag + ("CertFallback forcehttps failed, new httpurl: " + httpUrl));
            }

            NetLog.debugWithTag("CloudMusic_Https", tag + ("CertFallback revert exception:" + e.toString() + ", >>>>>host domain:" + httpUrl));
            return chain.proceed(RetryUtils.buildRetryRequestWithCause(
                    request.newBuilder().url(httpUrl),
                    "HTTPS_TO_HTTP_RETRY_" + e.toString(),
                    0,
                    e
            ));
        }
    }
}
