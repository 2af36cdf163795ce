/*
 * Serves cached data early for requests tagged as plain Retrofit requests. When the cache helper
 * reports a hit, the cached string is read and converted with Retrofit's converter into the type
 * argument declared by the CacheableRequest subclass. The result is handed to that request's
 * callback on Retrofit's callback executor, or through ThreadUtils.post when there is none. The
 * network call still proceeds afterwards, so cached delivery never replaces the real response.
 * Requests without a PlainRequest tag pass straight through.
 */
package com.netease.cloudmusic.network.interceptor;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cache.CacheHelper;
import com.netease.cloudmusic.network.cache.CacheableRequest;
import com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Invocation;
import retrofit2.Retrofit;

public class CacheReadInterceptor implements Interceptor {

    /**
     * Needs both the Retrofit Invocation tag, for the service method's annotations, and a
     * CacheableRequest tag. Returns silently if either is missing, if the cached value is null or
     * empty, or if the request's class has no parameterized superclass.
     */
    @SuppressLint("TryCatchExceptionError")
    private void fillCacheResponse(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        if (invocation == null) {
            return;
        }
        CacheableRequest cacheableRequest = request.tag(CacheableRequest.class);
        if (cacheableRequest == null) {
            return;
        }
        // The cache key combines the full request URL with the request's own params.
        String result = CacheHelper.getCachedValue(Uri.parse(request.url().toString()), cacheableRequest.getParams());
        if (TextUtils.isEmpty(result)) {
            return;
        }
        ResponseBody responseBody = ResponseBody.create(null, result);
        // 用回调类声明的泛型类型转换缓存内容
        Type type = cacheableRequest.getClass().getGenericSuperclass();
        // Works only when the request object is a parameterized subclass, e.g. an anonymous
        // subclass of CacheableRequest<Foo>, where Foo becomes the target type; a raw subclass
        // yields a plain Class and nothing is delivered.
        if (type instanceof ParameterizedType) {
            ParameterizedType type1 = (ParameterizedType) type;
            Type[] types = type1.getActualTypeArguments();
            if (types.length <= 0) {
                return;
            }
            type = types[0];

            Retrofit retrofit = NetworkManager.getInstance().getRetrofit();
            // Using the service method's annotations selects the same converter that the real call
            // would use for this type.
            Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(type, invocation.method().getAnnotations());
            if (cacheableRequest.getCallback() != null) {
                // Conversion runs inside the runnable, on the delivery thread; if conversion or
                // the callback throws, the error is only printed.
                Runnable runnable = () -> {
                    try {
                        cacheableRequest.getCallback().accept(converter.convert(responseBody));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                if (retrofit.callbackExecutor() == null) {
                    ThreadUtils.post(runnable);
                } else {
                    retrofit.callbackExecutor().execute(runnable);
                }
            }

        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object requestTag = request.tag();
        if (!(requestTag instanceof PlainRequest)) {
            return chain.proceed(request);
        }
        // The encoded path is used here, while the cache lookup above uses the full URL; the tag
        // passed may be null.
        if (CacheHelper.isCacheHit(request.url().encodedPath(), request.tag(CacheableRequest.class))) {
            fillCacheResponse(request);
        }

        // The request proceeds whether or not cached data was delivered.
        return chain.proceed(request);
    }

}
