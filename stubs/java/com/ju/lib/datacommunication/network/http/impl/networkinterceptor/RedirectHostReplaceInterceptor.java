// Stand-in for the partner HTTP library's redirect interceptor (not served): a redirect to a vendor host is moved onto the set domain.
package com.ju.lib.datacommunication.network.http.impl.networkinterceptor;

import com.ju.lib.datacommunication.network.http.impl.AbsHostReplaceInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Response;

public class RedirectHostReplaceInterceptor extends AbsHostReplaceInterceptor {

    public RedirectHostReplaceInterceptor(String systemSettingsHost) {
        super(systemSettingsHost);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.THIRD_PARTY_DOMAIN_ADAPT;
    }

    @Override
    protected String getLogTag() {
        return "HTTP2.RedirectHostReplaceInterceptor";
    }

    @Override
    protected Response doIntercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String location = response.header("Location");
        HttpUrl url = response.isRedirect() && location != null ? response.request().url().resolve(location) : null;
        if (url == null || isKnownHost(url.host()) || !isVendorHost(url.host())) {
            return response;
        }
        String moved = url.newBuilder().host(toReplacedHost(url.host())).build().toString();
        return response.newBuilder().header("Location", moved).build();
    }
}
