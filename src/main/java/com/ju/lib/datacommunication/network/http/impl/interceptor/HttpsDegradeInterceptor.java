/*
 * Downgrades https URLs to http while the current time, in Unix seconds, is below a fixed cutoff.
 * Once that cutoff passes, every request goes out unchanged, and non-https URLs always pass
 * through as they are.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpsDegradeInterceptor extends AbsInterceptor {

    /**
     * Compared with System.currentTimeMillis() / 1000, so this value counts seconds since the Unix
     * epoch, not milliseconds.
     */
    private final long expireTime = 1531989526;

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.HTTPS_DEGRADE;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String originalUrl = originalRequest.url().toString();
        // startsWith on the full URL string tests only the scheme prefix.
        if(originalUrl.startsWith("https") && System.currentTimeMillis() / 1000 < expireTime) {

            String newUrl = originalUrl.replaceFirst("https", "http");

            Request newRequest = originalRequest.newBuilder()
                    .url(newUrl)
                    .build();

            HttpLog.log("HTTP2.HttpsReplaceInterceptor", "newRequest.url() ", newRequest.url());

            return chain.proceed(newRequest);
        }

        return chain.proceed(originalRequest);
    }
}
