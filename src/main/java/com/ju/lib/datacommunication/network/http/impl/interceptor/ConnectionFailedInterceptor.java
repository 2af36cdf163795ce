/*
 * Resolves the request's domain through the injected HttpStack.Dns, attaches the first resolved
 * address as an X_REAL_HOST header, and forwards the request down the chain. Hosts that
 * isIpAddress accepts skip resolution entirely. If the call times out with a "failed to connect
 * to" message, the host info stored for that domain is set to null through updateHostInfo, and the
 * exception is rethrown.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import com.ju.lib.datacommunication.network.http.core.HostInfo;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionFailedInterceptor extends AbsInterceptor {

    private final HttpStack.Dns dns;

    public ConnectionFailedInterceptor(HttpStack.Dns dns){
        this.dns = dns;
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.NORMAL;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String domainName = request.url().host();
        if(isIpAddress(domainName)){
            //原始请求地址是ip，不拦截
            return chain.proceed(request);
        }

        // A missing HostInfo or an empty address list ends the call with UnknownHostException
        // naming the domain, before anything is sent.
        HostInfo info = this.dns.getHostInfo(domainName);

        if(info == null || info.getAddresses() == null ||  info.getAddresses().isEmpty()){
            throw new UnknownHostException(domainName);
        }

        String ip = info.getAddresses().get(0).getHostAddress();

        Request.Builder newRequestBuilder = request.newBuilder();
        // header() replaces any existing X_REAL_HOST value instead of adding a second one.
        Request newRequest = newRequestBuilder.header("X_REAL_HOST", ip)
                        .build();

        try{
            return chain.proceed(newRequest);
        }catch (SocketTimeoutException e){
            String message = e.getMessage();
            // A timeout whose message lacks this phrase is rethrown without touching the stored
            // host info.
            if(message != null && message.contains("failed to connect to")){
                if(this.dns != null){
                    // The original request's host is the same value as domainName.
                    dns.updateHostInfo(request.url().host(), null);
                }
            }
            throw e;
        }

    }
}
