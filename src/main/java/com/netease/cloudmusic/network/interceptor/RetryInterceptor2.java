/*
 * Retries failed calls for streaming requests tagged BaseRequest until the tag's retry count
 * reaches 3. Each retry shortens all timeouts and may switch to a URL from the tag's URL provider.
 * After SSL, connect or timeout failures, an API HTTPS URL is downgraded to HTTP. After a socket
 * timeout or an EOF-caused error, the same URL is repeated. Any other failure is rethrown at once.
 * Cronet-routed requests skip this logic. Each response obtained is reported to
 * HttpsDowngradeMonitor, the same monitor whose isOverLimit gates HTTPS in
 * HttpsUpgradeInterceptor.
 */
package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cronet.CronetRequestChecker;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.utils.HttpsDowngradeMonitor;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.network.utils.RetryUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor2 implements Interceptor {
    /**
     * Falls back only for an API host already on HTTPS whose tag does not force HTTPS, off a
     * telecom data package, and only for SSL, connect or socket-timeout errors.
     */
    private boolean shouldFallbackToHttp(BaseRequest cloudMusicRequest, IOException exception, HttpUrl httpUrl) {
        String host = httpUrl.host();
        //只是api走https
        if (!NetworkManager.getInstance().getApiSettings().isMatchedHost(host)) {
            return false;
        }
        if (!httpUrl.isHttps()) {
            return false;
        }
        if (cloudMusicRequest.isForceHttps()) {
            return false;
        }
        if (DataPackageProxy.isTelecom()) {
            return false;
        }
        if (exception instanceof SSLException) {
            return true;
        }
        if (exception instanceof ConnectException) {
            return true;
        }
        if (exception instanceof SocketTimeoutException) {
            return true;
        }
        return false;
    }

    /**
     * For BaseRequest tags, retries follow isStreaming. For other tags the host match is returned,
     * but intercept still proceeds without retrying them.
     */
    private boolean isRetryEnabled(Request request) {
        if (request.tag() instanceof BaseRequest) {
            return ((BaseRequest) request.tag()).isStreaming();

        } else {
            HttpUrl httpUrl = request.url();
            return NetworkManager.getInstance().getApiSettings().isMatchedHost(httpUrl.host());
        }
    }

    /**
     * Retryable when the cause is an EOFException or the error itself is a socket timeout.
     */
    private boolean isSocketRetryable(IOException error, HttpUrl url) {
        if (error.getCause() instanceof EOFException) {
            return true;
        }
        if (error instanceof SocketTimeoutException) {
            return true;
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (CronetRequestChecker.INSTANCE.shouldUseCronet(request)) {
            return chain.proceed(request);
        }

        if (!isRetryEnabled(request)) {
            return chain.proceed(request);
        }

        BaseRequest cloudMusicRequest = request.tag() instanceof BaseRequest ? (BaseRequest) request.tag() : null;
        if (cloudMusicRequest == null) {
            return chain.proceed(request);
        }
        HttpUrl httpUrl = request.url();

        // Captured before any downgrade, so results after a fallback to HTTP are still reported as
        // originally HTTPS.
        boolean isOriginHttps = httpUrl.isHttps();
        int originTimeout = cloudMusicRequest.getReadTimeout();
        Response response = null;
        IOException exception;
        while (true) {
            int retryCount = cloudMusicRequest.getRetryCount();
            try {
                // every retry need reset timeout
                if (retryCount >= 1) {
                    // The original read timeout is split by the attempt number, with a floor of
                    // 2000 ms. For example, 10000 ms gives 5000, 3333 and 2500 for counts 1 to 3,
                    // while 3000 ms gives max(1500, 2000) = 2000 at count 1.
                    int timeout = Math.max(originTimeout / (retryCount + 1), 2000);
                    NetLog.debugWithTag("RetryRequest", "CloudMusicRetryInterceptor retry count:" + retryCount + " timeout:" + timeout);
                    chain = chain.withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                            .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                            .withConnectTimeout(timeout, TimeUnit.MILLISECONDS);
                }
                if (response != null) {
                    response.close();
                }
                response = chain.proceed(request);
                // Any response is recorded and returned, including non-2xx ones; only IOExceptions
                // lead to a retry.
                recordResult(response, isOriginHttps, request);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                exception = e;
            }

            // The count is read before nextRetry. If it starts at 0 and rises by one per retry,
            // that allows four attempts before the last exception is thrown.
            if (retryCount >= 3) {
                NetLog.debugWithTag("RetryRequest", "failto retry httpurl:" + httpUrl +
                        ", retry count:" + retryCount + ", msg:" + exception.toString() + ", stop retry");
                throw exception;
            }

            NetLog.debugWithTag("RetryRequest", "check to retry httpurl: " + httpUrl
                    + ", retry count:" + retryCount + ", IOException:" + exception.toString());

            // The tag's retry state is advanced before the URL provider is asked for the next URL.
            cloudMusicRequest.nextRetry();
            String retryUrl = cloudMusicRequest.getUrlProvider() != null ? cloudMusicRequest.getUrlProvider().getUrl() : null;
            // A null or unparseable provider URL keeps the current URL.
            if (retryUrl != null && HttpUrl.parse(retryUrl) != null) {
                httpUrl = HttpUrl.parse(retryUrl);
                request = request.newBuilder().url(httpUrl).build();
            }


            // Checked first, so a socket timeout on an API HTTPS URL downgrades to HTTP rather
            // than repeating the same URL.
            if (shouldFallbackToHttp(cloudMusicRequest, exception, httpUrl)) {
                if (httpUrl.isHttps()) {
                    httpUrl = httpUrl.newBuilder().scheme("http").build();
                    NetLog.debugWithTag("RetryRequest", "httpsFallbackStrategy forcehttps failed, new httpurl: " + httpUrl);
                }
                NetLog.debugWithTag("CloudMusic_Https", "revert exception:" + exception.toString() + ", >>>>>host domain:" + httpUrl);
                // The request is rebuilt through RetryUtils with a cause label that combines the
                // HTTPS-to-HTTP prefix and the exception text, along with the retry count.
                request = RetryUtils.buildRetryRequestWithCause(request.newBuilder().url(httpUrl), "HTTPS_TO_HTTP_RETRY_" + exception.toString(), retryCount, exception);

            } else if (isSocketRetryable(exception, httpUrl)) {
                NetLog.debugWithTag("RetryRequest", "retryStrategy, new httpurl: " + httpUrl);
                request = RetryUtils.buildRetryRequestWithCause(request.newBuilder(), "SOCKET_TIMEOUT_RETRY_" + exception.toString(), retryCount, exception);
            } else {
                // Errors that are neither downgrade cases nor socket-retryable end the loop
                // immediately.
                throw exception;
            }
        }
    }

    /**
     * Reports whether the first URL was HTTPS, whether the response succeeded, and the request
     * URL.
     */
    private void recordResult(Response response, boolean isOriginHttps, Request request) {
        HttpsDowngradeMonitor.getInstance()
                .onRequest(isOriginHttps, response.isSuccessful(), request.url());
    }

}
