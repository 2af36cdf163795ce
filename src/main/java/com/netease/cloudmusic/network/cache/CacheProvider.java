/*
 * Decides per API path whether responses may be cached, and opens the disk store that holds them.
 * The config is read once, lazily, from a JSON string in SharedPreferences; if that fails it falls
 * back to getDefaultConfig, which is NO_CACHE unless overridden. Every public per-path query goes
 * through findApiOption, which rewrites "/eapi/" to "/api/" and looks for an exact whitelist
 * match. Subclasses change behaviour by overriding getCacheName, getPrefsName, getDefaultConfig
 * and getInterceptor.
 */
package com.netease.cloudmusic.network.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.network.utils.NetworkConstants;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.iot.base.cache.CachedResponse;
import com.netease.iot.base.cache.DiskCacheStore;

import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 按接口白名单提供 cache 配置与 cache 存储，默认配置不启用 cache
 */
public abstract class CacheProvider {
    /**
     * Instance with no overrides: it uses the NetworkConstants names and never caches, because its
     * default config is NO_CACHE.
     */
    public static final CacheProvider DEFAULT = new CacheProvider() {};

    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the size limit passed to DiskCacheStore.open.
     */
    private static final long MAX_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Volatile so the double-checked locking in getCacheConfig publishes the object safely; once
     * set it is never reset, so later changes to the prefs string are not seen by this instance.
     */
    private volatile CacheConfig cacheConfig;
    private volatile Cache<CachedResponse> cacheStore;

    /**
     * Returns null for an empty path, a null config, an empty whitelist or no match; callers treat
     * null as "not cached".
     */
    @Nullable private CacheConfig.ApiOption findApiOption(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (getCacheConfig() == null) {
            return null;
        }

        CacheHelper.checkPath(path);

        // /eapi/ 路径按 /api/ 匹配
        path = path.replaceFirst("/eapi/", "/api/");

        List<CacheConfig.ApiOption> wl = getCacheConfig().getWhitelist();
        if (wl == null || wl.isEmpty()) {
            return null;
        }

        // The first entry whose getApi equals the path exactly (case-sensitive, no prefix match)
        // wins.
        for (CacheConfig.ApiOption opt : wl) {
            if (path.equals(opt.getApi())) {
                return opt;
            }
        }
        return null;
    }

    /**
     * Returns null when the prefs name is empty, the "network_api_cache_config" value is missing
     * or empty, or the JSON does not parse; getCacheConfig then uses the default.
     */
    private CacheConfig readConfigFromPrefs() {
        if (TextUtils.isEmpty(getPrefsName())) {
            return null;
        }
        SharedPreferences preferences = CommonPreferenceUtils.getPreferences(
            getPrefsName(),
            true
        );
        String prefsCache = preferences.getString("network_api_cache_config", "");
        if (TextUtils.isEmpty(prefsCache)) {
            return null;
        }

        try {
            return JSON.parseObject(prefsCache, CacheConfig.class);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * An empty cache name gives the shared NoOpCache instead of opening a disk store; otherwise
     * the store is opened once under the lock and then reused.
     */
    public Cache<CachedResponse> getCacheStore() {
        if (TextUtils.isEmpty(getCacheName())) {
            return NoOpCache.INSTANCE;
        }

        if (cacheStore == null) {
            synchronized (this) {
                if (cacheStore == null) {
                    cacheStore = DiskCacheStore.open(getCacheName(), MAX_CACHE_SIZE);
                }
            }
        }

        return cacheStore;
    }

    /**
     * 获取 cache 配置，本地没有配置时使用默认配置
     *
     * @return cache 配置
     */
    CacheConfig getCacheConfig() {
        // Prefs are read only on the first call; after that the cached object is returned without
        // locking.
        if (cacheConfig == null) {
            synchronized (this) {
                if (cacheConfig == null) {
                    cacheConfig = readConfigFromPrefs();
                    if (cacheConfig == null) {
                        cacheConfig = getDefaultConfig();
                    }
                }
            }
        }

        return cacheConfig;
    }

    protected String getCacheName() {
        return NetworkConstants.cacheDirectory;
    }

    /**
     * 默认配置
     */
    protected CacheConfig getDefaultConfig() {
        return CacheConfig.NO_CACHE;
    }

    /**
     * 获取要忽略的参数
     */
    public List<String> getIgnoredParams(String path) {
        // Path has no whitelist entry: returns an empty list, so no parameters are ignored.
        CacheConfig.ApiOption apiOption = findApiOption(path);
        if (apiOption != null) {
            return apiOption.getIgnores();
        }

        return Collections.emptyList();
    }

    protected String getPrefsName() {
        return NetworkConstants.configAuthority;
    }

    /**
     * 该 api 是否设置了 cache
     *
     * @param path api 接口地址
     */
    public boolean isWhitelisted(String path) {
        return findApiOption(path) != null;
    }

    /**
     * false unless the matched whitelist entry enables fallback.
     */
    public boolean isCacheFallback(String path) {
        CacheConfig.ApiOption apiOption = findApiOption(path);
        if (apiOption != null) {
            return apiOption.isCacheFallback();
        }

        return false;
    }

    @Nullable
    public Interceptor getInterceptor() {
        return null;
    }
}
