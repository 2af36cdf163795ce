/*
 * An OkHttp interceptor that writes two debug lines per call through NetLog under one tag: the
 * method and URL before passing the request on, then the status code, URL and elapsed milliseconds
 * once the chain returns.
 */
package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.utils.NetLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each API request as it leaves and the status and time of its answer.
 */
public class DebugInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        NetLog.debugWithTag("DebugInterceptor", request.method() + " " + request.url());
        // The timing covers every later interceptor and the network. If proceed throws, the second
        // line is never logged.
        Response response = chain.proceed(request);
        NetLog.debugWithTag("DebugInterceptor", response.code() + " " + request.url() + " in "
                + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
