/*
 * Redirects requests aimed at vendor hosts to replacement hosts, working through the doIntercept
 * hook of AbsHostReplaceInterceptor. That base class is built with a system-settings host and
 * supplies the inherited checks isKnownHost, isVendorHost and toReplacedHost. The labeled block
 * lets each early exit jump straight to sending the unchanged request.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import com.ju.lib.datacommunication.network.http.impl.AbsHostReplaceInterceptor;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主要的工作：
 * 1、将需要替换的请求域名替换为对应的域名；
 * 2、配置header的host为新的域名；
 */
public class HostReplaceInterceptor extends AbsHostReplaceInterceptor {

    /**
     * The settings host is passed to the base class unchanged.
     */
    public HostReplaceInterceptor(String systemSettingsHost){
        super(systemSettingsHost);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.THIRD_PARTY_DOMAIN_ADAPT;
    }

    @Override
    protected String getLogTag() {
        return "HTTP2.HostReplaceInterceptor";
    }

    @Override
    protected Response doIntercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();

        // break rewrite leaves the try block and falls through to chain.proceed, with
        // originRequest still unmodified.
        rewrite:
        try{
            HttpUrl originUrl = originRequest.url();
            String host = originUrl.host();
            // Known hosts are checked first, so a host that is both known and a vendor host is
            // never replaced.
            if(isKnownHost(host)){
                //无需替换的域名，直接发起请求
                break rewrite;
            }
            if(!isVendorHost(host)){
                break rewrite;
            }
            //替换域名，再发送请求
            String host2 = toReplacedHost(host);

            // host2 is passed to the same static helper that DynamicAddressInterceptor uses.
            String httpUrlString = AbsInterceptor.replaceUrlHost(originUrl.toString(), host2);
            URL newUrl = new URL(httpUrlString);

            //创建新的request
            Request.Builder newRequestBuilder = originRequest.newBuilder();
            // The Host header is set to the new host so that it matches the rewritten URL.
            originRequest = newRequestBuilder
                    .url(newUrl.toString())
                    //注意补充头信息
                    .header("Host", newUrl.getHost())
                    .build();


            HttpLog.info(getLogTag(), "intercept(), url = ", httpUrlString);
        }catch (Exception e){
            e.printStackTrace();
        }

        //发送请求
        return chain.proceed(originRequest);
    }
}
