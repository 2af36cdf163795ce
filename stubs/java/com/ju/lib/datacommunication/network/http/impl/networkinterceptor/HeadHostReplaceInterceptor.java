// Stand-in for the partner HTTP library's host-header network interceptor (not served): the internal X_REAL_HOST pin stays off the wire.
package com.ju.lib.datacommunication.network.http.impl.networkinterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadHostReplaceInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("X_REAL_HOST") == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().removeHeader("X_REAL_HOST").build());
    }
}
