package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.cache2.UserSession;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.throttle.ThrottlerFactory;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * For a signed-in user: an API the demotion config tags for the app start stays with the server
 * (its request bypasses the throttle policies that run after this interceptor).
 */
public class ApiWhitelistInterceptor implements okhttp3.Interceptor {
    private final UserSession userSession;

    public ApiWhitelistInterceptor(UserSession userSession) {
        this.userSession = userSession;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (userSession.isLoggedIn() && tag instanceof BaseRequest
                && ThrottlerFactory.getThrottler().isAppStartDemoted(request.url().encodedPath())) {
            ((BaseRequest<?>) tag).setBypassThrottle(true);
        }
        return chain.proceed(request);
    }
}
