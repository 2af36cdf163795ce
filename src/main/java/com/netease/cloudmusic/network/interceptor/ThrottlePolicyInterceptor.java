package com.netease.cloudmusic.network.interceptor;

import android.net.Uri;

import com.netease.cloudmusic.network.cache.CacheHelper;
import com.netease.cloudmusic.network.cache2.ApiDemoteManager;
import com.netease.cloudmusic.network.cache2.UserSession;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.throttle.ThrottlerFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Applies the demotion policies the current stage gives an API, in their configured order: a
 * local-cache policy answers with the cached body when there is one, a static-code policy answers
 * {"code": code} without the server. Requests that bypass throttling, and APIs with no policy (or
 * only a CDN policy, whose signed rewrite waits on the hash library), go on unchanged.
 */
public class ThrottlePolicyInterceptor implements okhttp3.Interceptor {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    private final UserSession userSession;

    public ThrottlePolicyInterceptor(UserSession userSession) {
        this.userSession = userSession;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (tag instanceof BaseRequest && ((BaseRequest<?>) tag).isBypassThrottle()) {
            return chain.proceed(request);
        }
        String path = request.url().encodedPath();
        List<ApiDemoteManager.PolicyBase> policies = ThrottlerFactory.getThrottler().getPolicies(path);
        if (policies == null) {
            return chain.proceed(request);
        }
        for (ApiDemoteManager.PolicyBase policy : policies) {
            if (policy instanceof ApiDemoteManager.DemoteConfig.StaticCodePolicy) {
                int code = ((ApiDemoteManager.DemoteConfig.StaticCodePolicy) policy).getCode();
                return answer(request, "{\"code\":" + code + "}");
            }
            if (policy instanceof ApiDemoteManager.DemoteConfig.LocalCachePolicy && tag instanceof BaseRequest) {
                BaseRequest<?> baseRequest = (BaseRequest<?>) tag;
                String cached = CacheHelper.getCachedByUri(Uri.parse(baseRequest.getUrl()), baseRequest.getParams());
                if (CacheHelper.isSuccessJson(cached)) {
                    return answer(request, cached);
                }
            }
        }
        return chain.proceed(request);
    }

    private static Response answer(Request request, String body) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(JSON_TYPE, body))
                .build();
    }
}
