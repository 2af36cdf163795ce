/*
 * Logs each request's method, URL, headers and body text before sending it. It then times the
 * downstream call and logs the status code, final URL, headers and full response body. Each body
 * is decoded with the charset from its Content-Type, falling back to UTF-8. The request body is
 * serialized into a separate scratch buffer. The response body is loaded into the source's own
 * buffer and read from a clone, so the Response returned to callers still holds its body unread.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 日志拦截器，用于打印请求与响应
 */
public class HttpLogInterceptor extends AbsInterceptor {

    /**
     * Default charset used when a body has no Content-Type, or its type names no charset.
     */
    private final Charset utf8Charset = Charset.forName("UTF-8");

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.NORMAL;
    }

    @Override
    @SuppressLint("LongLogTag")
    public Response intercept(Interceptor.Chain chain) throws IOException {

        String tag = "HTTP2.HttpLogInterceptor";

        // 获取request
        Request request = chain.request();

        // 获取请求参数
        RequestBody requestBody = request.body();
        String param = null;
        // A null body leaves param null, which then appears as "null" in the log text.
        if (requestBody != null) {
            //使用RequestBody 自动获取charset
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            Charset charset = utf8Charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // charset(default) returns the type's charset parameter, or utf8Charset when none
                // is declared.
                charset = contentType.charset(utf8Charset);
            }
            param = requestBuffer.readString(charset);
        }

        String printLog = "发送请求: method："
                + request.method()
                + "\nurl："
                + request.url()
                + "\n请求头："
                + request.headers()
                + "\n请求参数: " + param;
        Log.d(tag, printLog);


        //==========================================================

        long t1 = System.nanoTime();
        // The measured time covers only the rest of the chain, meaning the downstream interceptors
        // and the network exchange.
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();

        long diff = t2 - t1;
        // Conversion to milliseconds truncates: 1,999,999 ns gives 1 ms.
        long cost = TimeUnit.NANOSECONDS.toMillis(diff);

        ResponseBody responseBody = response.body();

        // Buffer the entire body.
        BufferedSource source = responseBody.source();
        // Requesting Long.MAX_VALUE bytes makes the source pull the whole body, up to the end of
        // the stream, into its buffer.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        // 获取content type
        Charset charset = utf8Charset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // An unsupported charset name is printed and UTF-8 is kept.
            try {
                charset = contentType.charset(utf8Charset);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }

        // 获取响应结果
        String body = buffer.clone().readString(charset);

        // response.request() is the request that produced this response, so after a redirect its
        // URL can differ from the one logged before sending.
        printLog = "收到响应: " + "code:" + response.code() +
                "\n请求url："+ response.request().url() +
                "\n响应headers:" + response.headers() +
                "\nResponse: " + body;
        Log.d(tag, printLog);

        return response;
    }

}
