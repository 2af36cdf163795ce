package com.netease.cloudmusic.network;

import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.cookie.store.CloudMusicCookieStore;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.interceptor.RefreshTokenInterceptor;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.retrofit.RetrofitProvider;
import com.netease.cloudmusic.network.token.CloudTokenStorage;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * The app's API client: its domain setting (the app's DomainConfig, which follows the saved
 * "domainChange" domain in debuggable builds), its cookie store and the one OkHttpClient every API
 * request is built from.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    private volatile Map<String, List<String>> serverIpMap = Collections.emptyMap();
    private volatile OkHttpClient okHttpClient;
    private volatile String userId = "";

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * The configuration NetworkManager starts with; the caller sets the Retrofit and Moshi.
     */
    public static NetworkConfig createConfig() {
        ApiClient client = getInstance();
        return new NetworkConfig(client.getConfig(), client.getCookieStore(), client.getOkHttpClient(),
                CloudTokenStorage.getInstance());
    }

    /**
     * Same as request.
     */
    public static ApiRequest newRequest(String path) {
        return request(path);
    }

    /**
     * An API request for a path relative to the API host.
     */
    public static ApiRequest request(String path) {
        return RequestFactory.createUrlRequest(path);
    }

    public DomainConfig getConfig() {
        return com.netease.cloudmusic.domain.DomainConfig.getInstance();
    }

    /**
     * Points the API at another domain (host, or host:port): the domain is saved, so it holds on the
     * next start too, and the API Retrofit NetworkManager hands out is rebuilt on it.
     */
    public void changeDomain(String domain) {
        getConfig().setRootDomain(domain);
        NetworkManager manager = NetworkManager.getInstance();
        if (manager != null) {
            manager.getConfig().setRetrofit(RetrofitProvider.INSTANCE.createDefaultRetrofit());
        }
    }

    public AbsCookieStore getCookieStore() {
        return CloudMusicCookieStore.getInstance();
    }

    public OkHttpClient getOkHttpClient() {
        OkHttpClient client = okHttpClient;
        if (client == null) {
            synchronized (this) {
                client = okHttpClient;
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .cookieJar(getCookieStore())
                            .dns(this::lookup)
                            .addInterceptor(new RefreshTokenInterceptor())
                            .build();
                    okHttpClient = client;
                }
            }
        }
        return client;
    }

    /**
     * Hosts in the map resolve to their listed addresses; every other host, or one with an empty
     * list, goes to the system resolver.
     */
    private List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<String> ips = serverIpMap.get(hostname);
        if (ips == null || ips.isEmpty()) {
            return Dns.SYSTEM.lookup(hostname);
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            addresses.add(InetAddress.getByName(ip));
        }
        return addresses;
    }

    public void setServerIpMap(Map<String, List<String>> serverIpMap) {
        this.serverIpMap = serverIpMap != null ? serverIpMap : Collections.<String, List<String>>emptyMap();
    }

    public void setUserId(long userId) {
        this.userId = String.valueOf(userId);
    }
}
