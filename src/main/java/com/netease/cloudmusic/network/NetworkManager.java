/*
 * Holds one process-wide NetworkManager built from a NetworkConfig and hands out that config's
 * Retrofit clients, OkHttpClient, Moshi, cookie store, domain settings and token storage by
 * delegation. init must run first, on the main thread; until then getInstance returns null. init
 * also registers the network and Retrofit service implementations with ServiceFacade. A shared
 * Handler posts work to the main thread, and several methods are alternate names for the same
 * getters.
 */
package com.netease.cloudmusic.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.token.BaseTokenStorage;
import com.netease.cloudmusic.network.implement.NetworkServiceImpl;
import com.netease.cloudmusic.network.implement.RetrofitServiceImpl;
import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 单例类，暴露接口给内部使用
 *
 */
public class NetworkManager {

    /**
     * Stays null until init runs, so any getInstance() caller that runs earlier receives null.
     */
    private static NetworkManager instance;

    private final NetworkConfig config;

    /**
     * Bound to the main Looper when the instance is created, so every Runnable posted through it
     * runs on the main thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkManager(NetworkConfig config) {
        this.config = config;
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    /***
     * 创建全局实例并注册网络服务
     * @param config module网络配置
     */
    @MainThread
    public static void init(NetworkConfig config) {
       String i = "config:"+config;
        // Each call builds a new instance and puts new service objects, so a second init replaces
        // the earlier config for every later getInstance() caller.
        instance = new NetworkManager(config);
        ServiceFacade.put(INetworkService.class, new NetworkServiceImpl());
        ServiceFacade.put(IRetrofitService.class, new RetrofitServiceImpl());
    }

    public Retrofit getRetrofit() {
        return config.getRetrofit();
    }

    public Retrofit getCdnRetrofit() {
        return config.getCdnRetrofit();
    }
    public NetworkConfig getConfig() {
        return config;
    }

    public AbsCookieStore getCookieStore() {
        return config.getCookieStore();
    }


    public DomainConfig getApiSettings() {
        return config.getDomainConfig();
    }

    public Moshi getMoshi() {
        return config.getMoshi();
    }

    public String getDeviceId() {
        return config.getDeviceId();
    }

    public OkHttpClient getOkHttpClient() {
        return config.getOkHttpClient();
    }

    public BaseTokenStorage getEventSettings() {
        return config.getTokenStorage();
    }

    public boolean isSettingEnabled(String settingKey, String value) {
        return config.isSettingEnabled(settingKey, value);
    }


    public void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    /** The base client, by the name the DNS request uses. */
    public OkHttpClient getClient() {
        // Alias for getOkHttpClient, which returns the config's client.
        return getOkHttpClient();
    }

    /** Runs r on the main thread, where request callbacks such as upload progress are delivered. */
    public void execute(Runnable r) {
        // Same behavior as postToMainThread: the Runnable is queued and runs later, not inline.
        mainHandler.post(r);
    }

    /** The API domain settings, by the name the cookie store uses. */
    public DomainConfig getDomainConfig() {
        // Alias for getApiSettings, so both names return the config's DomainConfig.
        return getApiSettings();
    }

}
