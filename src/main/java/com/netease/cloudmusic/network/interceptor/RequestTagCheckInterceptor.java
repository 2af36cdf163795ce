/*
 * In debuggable builds, checks that each request carries a BaseRequest tag and logs a warning when
 * it does not. Two fixed URL patterns are exempt and are only logged at debug level. The request
 * always proceeds unchanged, so non-debuggable builds see no effect.
 */
package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestTagCheckInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        Object tag = req.tag();

        // A tag of any other type counts as missing, the same as no tag.
        BaseRequest baseRequestTag = tag instanceof BaseRequest ? (BaseRequest) tag : null;

        if (AppUtils.isDebuggable()) {
            if (baseRequestTag == null) {
                String url = req.url().toString();
                if (url.contains("metrics.vendor.example/api/") || url.contains("nettool.vendor.example/info.js")) {
                    NetLog.debug(url);
                } else {
                    NetLog.warn("Request's tag must be CloudMusicBaseRequest");
                }
            }
        }

        return chain.proceed(req);
    }
}
