package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.cache2.UserSession;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.throttle.ThrottlerFactory;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Brings the demotion state up to date before each API request that does not bypass throttling,
 * so that the state listeners hear when a demotion stage begins or ends.
 */
public class ThrottleInterceptor implements okhttp3.Interceptor {
    private final UserSession userSession;

    public ThrottleInterceptor(UserSession userSession) {
        this.userSession = userSession;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (!(tag instanceof BaseRequest && ((BaseRequest<?>) tag).isBypassThrottle())) {
            ThrottlerFactory.getThrottler().refreshActiveState();
        }
        return chain.proceed(request);
    }
}
