// Stand-in for the partner HTTP library's network log interceptor (not served): logs each request and its answer.
package com.ju.lib.datacommunication.network.http.impl.networkinterceptor;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpLog.debug("HTTP2.Log", "--> ", chain.request().method(), " ", chain.request().url());
        Response response = chain.proceed(chain.request());
        HttpLog.debug("HTTP2.Log", "<-- ", response.code(), " ", response.request().url());
        return response;
    }
}
