package com.netease.cloudmusic.network.cache;

import java.util.Collections;
import java.util.List;

/**
 * The API cache whitelist, stored as JSON under network_api_cache_config: each entry names an
 * api path, the parameters its cache key ignores and whether a failed call falls back to the cache.
 */
public class CacheConfig {

    public static final CacheConfig NO_CACHE = new CacheConfig();

    private List<ApiOption> whitelist = Collections.emptyList();

    public List<ApiOption> getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(List<ApiOption> whitelist) {
        this.whitelist = whitelist;
    }

    public static class ApiOption {
        private String api;
        private List<String> ignores = Collections.emptyList();
        private boolean cacheFallback;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public List<String> getIgnores() {
            return ignores;
        }

        public void setIgnores(List<String> ignores) {
            this.ignores = ignores;
        }

        public boolean isCacheFallback() {
            return cacheFallback;
        }

        public void setCacheFallback(boolean cacheFallback) {
            this.cacheFallback = cacheFallback;
        }
    }
}
