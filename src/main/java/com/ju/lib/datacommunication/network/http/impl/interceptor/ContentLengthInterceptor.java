/*
 * Adds a Content-Length header to requests that carry a body but have no such header, using
 * RequestBody.contentLength() as the value. Bodies that report a negative (unknown) length,
 * requests without a body, and requests that already set the header are all forwarded unchanged.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Content-Length 拦截器：添加Content-Length请求头
 */
public class ContentLengthInterceptor extends AbsInterceptor {

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.SIGNATURE;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String originContentLength = request.header("Content-Length");
        RequestBody requestBody = request.body();

        // TextUtils.isEmpty treats a missing header (null) and an empty value alike, as unset.
        if(requestBody != null && TextUtils.isEmpty(originContentLength)){
            //请求体存在，且未设置请求头
            long bodyLength = requestBody.contentLength();

            HttpLog.log("HTTP2.ContentLengthInterceptor", "body.length = " + bodyLength);
            // A negative length means the size is unknown, for example with a streamed body, so no
            // header is written.
            if (bodyLength < 0) {
                //长度未知，不设置content-length请求头
                return chain.proceed(request);
            }

            //设置content-length请求头
            Request.Builder requestBuilder = request.newBuilder();
            // For a 42-byte body this yields "Content-Length: 42".
            Request newRequest = requestBuilder.addHeader("Content-Length", String.valueOf(bodyLength))
                    .build();
            return chain.proceed(newRequest);
        }else{
            //请求体不存在，或者已手动设置content-length
            return chain.proceed(request);
        }
    }
}
