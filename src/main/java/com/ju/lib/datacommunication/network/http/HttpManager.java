/*
 * Keeps one process-wide IHttpApi in static fields and builds it from an HttpConfig, either lazily
 * with defaults from getApi or on demand from initWithConfig, both under the HttpManager class
 * lock. init turns the config into an HttpStack.HttpStackConfig, optionally adds an HTTP DNS
 * resolver and a dynamic address source, then builds HttpStackImpl, HiHttpClient and HttpApiImpl
 * in turn. The dns field lets removeDnsHost reach the resolver from the latest init that enabled
 * HTTP DNS.
 */
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.annotation.JuMethodAnnotation;
import com.ju.lib.datacommunication.network.http.address.DynamicAddressImpl;
import com.ju.lib.datacommunication.network.http.address.DynamicAddressUseCase;
import com.ju.lib.datacommunication.network.http.address.ThirdDynamicAddressImpl;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.dns.HttpDns;
import com.ju.lib.datacommunication.network.http.dns.HttpDnsConfig;
import com.ju.lib.datacommunication.network.http.dns.Tools;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;

import java.util.List;

import okhttp3.Interceptor;

public class HttpManager {
    private static volatile IHttpApi api;
    private static HttpConfig config;
    private static final String TAG = "HTTP2." + HttpManager.class.getSimpleName();
    private static HttpStack.Dns dns;
    private static DynamicAddressUseCase dynamicAddress = null;

    private static HttpStackImpl applyDnsConfig(final HttpConfig config, final HttpStackImpl http) {
        long dnsParseTatolTimeOut = Tools.secondsToMillis(1.2);
        return HttpDnsConfig.create(dnsParseTatolTimeOut, http);
    }

    /**
     * The volatile api is checked again inside the lock so only one thread runs the default init.
     * That path never stores a config, so getConfig afterwards still returns a fresh default.
     */
    public static final IHttpApi getApi() {
        if (api == null) {
            synchronized(HttpManager.class) {
                if (api == null) {
                    // 创建api时,自动初始化
                    init(new HttpConfig());
                }
            }
        }

        return api;
    }


    // 返回配置的拷贝，避免外部修改影响内部配置
    public static final HttpConfig getConfig() {
        synchronized(HttpManager.class) {
            return config != null ? new HttpConfig(config) : new HttpConfig();
        }
    }

    public static void removeDnsHost(String path) {
        // A local copy keeps the null check and the call on the same resolver if init replaces the
        // field in between.
        HttpStack.Dns dns = HttpManager.dns;
        if (dns != null) {
            dns.removeHost(path);
        }

    }

    /**
     * Both callers hold the class lock while this runs. Retry on connection failure is always
     * switched on, whatever the config says.
     */
    private static void init(HttpConfig config) {
        HttpStack.HttpStackConfig httpStackConfig = new HttpStack.HttpStackConfig();
        httpStackConfig.setConnectTimeout(config.getConnectTimeout());
        httpStackConfig.setReadTimeout(config.getReadTimeout());
        httpStackConfig.setWriteTimeout(config.getWriteTimeout());
        httpStackConfig.setRetryOnConnectionFailure(true);
        httpStackConfig.setCallTimeout(config.getCallTimeout());
        HiHttpClient.setLogEnabled(config.isLogEnabled());
        // A cache size of zero or less leaves the stack without a cache.
        if (config.getCacheSize() > 0) {
            httpStackConfig.setCache(config.getCacheDir(), config.getCacheSize());
        }
        HttpStackImpl http = null;
        if (config.isHttpDnsEnabled()) {
            // A re-init builds the DNS stack on the current client's stack, cast to HttpStackImpl.
            // The first init has no client yet and passes null.
            if (api == null) {
                http = applyDnsConfig(config, null);
            } else {
                http = applyDnsConfig(config, (HttpStackImpl)api.getHttpClient().getHttpStack());
            }
            HttpDns httpDns = new HttpDns(new HiHttpClient(http), config.getDnsServerUrl(), config.getContext(), config.getDnsAccountId(), config.getDnsSecretKey(), config.getDnsPreResolveHosts(), config.getDnsCacheTime(), config.getDnsTimeout(), config.getNetworkConnectDetector());
            dns = httpDns;
            httpStackConfig.setDns(httpDns);
        }
        // Set up only when a file is configured; isDefaultDynamicAddress chooses between the two
        // implementations.
        if (config.getDynamicAddressFile() != null) {
            if (config.isDefaultDynamicAddress()) {
                dynamicAddress = DynamicAddressImpl.getInstance(config.getDynamicAddressFile().getPath(), config.getAppKey(), config.getDnsAccountId());
            } else {
                dynamicAddress = ThirdDynamicAddressImpl.getInstance(config.getDynamicAddressFile().getPath(), config.getAppKey(), config.getAppSecret(), null);
            }
            httpStackConfig.setDynamicAddress(dynamicAddress);
        }
        List<AbsInterceptor> interceptorList = config.getInterceptors();
        // Null or empty interceptor lists are skipped, leaving the stack config's own defaults.
        if (interceptorList != null && !interceptorList.isEmpty()) {
            httpStackConfig.setInterceptors(interceptorList);
        }

        List<Interceptor> okInterceptorList = config.getOkInterceptors();
        if (okInterceptorList != null && !okInterceptorList.isEmpty()) {
            httpStackConfig.setNetworkInterceptors(okInterceptorList);
        }
        httpStackConfig.setNetworkConnectDetector(config.getNetworkConnectDetector());
        // Gets the DNS stack built above, or null when HTTP DNS is off.
        HttpStackImpl httpStack = new HttpStackImpl(httpStackConfig, http);
        HiHttpClient client = new HiHttpClient(httpStack);
        api = new HttpApiImpl(client);
        client.init();
    }

    @JuMethodAnnotation
    public static final IHttpApi initWithConfig(HttpConfig config) {
        // Fails fast on null before locking. The stored copy keeps later changes to the caller's
        // object from reaching the client, and the freshly built api is returned.
        if (config == null) {
            throw new NullPointerException("HttpConfig is null! ");
        } else {
            synchronized(HttpManager.class) {
                HttpManager.config = new HttpConfig(config);
                init(HttpManager.config);
                return api;
            }
        }
    }
}
