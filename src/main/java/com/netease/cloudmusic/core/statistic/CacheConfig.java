/*
 * Immutable settings for the logger engine, assembled by the nested Builder. The Builder holds
 * defaults and ignores non-positive numbers, empty tokens and null extras, so a default survives a
 * bad setter call. build copies each Builder field as is and checks nothing; the engine
 * constructor rejects empty cache, flush and sequence roots, token and sequence name.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class CacheConfig {
    private final String cacheRoot;
    private final String flushRoot;
    private final String archiveRoot;
    private final String sequenceRoot;
    private final String token;
    private final long maxFileBytes;
    /**
     * Base upload gap that the engine multiplies by its backoff round.
     */
    private final long sizeLimit;
    private final long backgroundInterval;
    private final long foregroundInterval;
    /**
     * Either a positive day count or -1, because the builder ignores non-positive input.
     */
    private final int expireDays;
    private final String sequenceName;
    private final String userInfo;
    private final String uploadUrl;
    private final boolean requireLogin;
    /**
     * May be null.
     */
    private final LoggerEngine.LoggerEngineCallback callback;
    /**
     * The same map object the builder holds, never null when built through the Builder.
     */
    private final Map<String, Object> extras;

    public String getCacheRoot() {
        return cacheRoot;
    }

    public long getMaxFileBytes() {
        return maxFileBytes;
    }

    public LoggerEngine.LoggerEngineCallback getCallback() {
        return callback;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getFlushRoot() {
        return flushRoot;
    }

    public String getArchiveRoot() {
        return archiveRoot;
    }

    public long getBackgroundInterval() {
        return backgroundInterval;
    }

    public long getForegroundInterval() {
        return foregroundInterval;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getSequenceRoot() {
        return sequenceRoot;
    }

    public String getSequenceName() {
        return sequenceName;
    }

    public String getToken() {
        return token;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public boolean isRequireLogin() {
        return requireLogin;
    }

    /**
     * Private, so configs come only from Builder.build; configs built from one builder share its
     * extras map.
     */
    private CacheConfig(Builder builder) {
        cacheRoot = builder.cacheRoot;
        flushRoot = builder.flushRoot;
        archiveRoot = builder.archiveRoot;
        sequenceRoot = builder.sequenceRoot;
        token = builder.token;
        maxFileBytes = builder.maxFileBytes;
        sizeLimit = builder.sizeLimit;
        backgroundInterval = builder.backgroundInterval;
        foregroundInterval = builder.foregroundInterval;
        expireDays = builder.expireDays;
        sequenceName = builder.sequenceName;
        userInfo = builder.userInfo;
        uploadUrl = builder.uploadUrl;
        requireLogin = builder.requireLogin;

        callback = builder.callback;
        extras = builder.extras;
    }

    static class Builder {
        //必须要传，不然路径拼不出来
        private String cacheRoot;
        private String flushRoot;
        private String archiveRoot;
        private String sequenceRoot;
        private String sequenceName;
        private String uploadUrl;
        /**
         * Default kept when setToken gets null or an empty string.
         */
        private String token = "common";
        private long maxFileBytes = 1024 * 1024; //1MB
        /**
         * Default base upload gap, kept when setSizeLimit gets zero or less.
         */
        private long sizeLimit = 60000L;
        private long backgroundInterval = 1000 * 10; // 10s
        private long foregroundInterval = 1000 * 10; // 10s
        //过去多少天产生的文件
        private int expireDays = -1;
        //may be null
        private String userInfo;
        private LoggerEngine.LoggerEngineCallback callback;
        /**
         * By default, uploads wait until a user is known.
         */
        private boolean requireLogin = true;
        /**
         * Starts as a fresh map, so the built config's extras are never null.
         */
        private Map<String, Object> extras = new HashMap<>();;

        public Builder setRequireLogin(boolean requireLogin) {
            this.requireLogin = requireLogin;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setSequenceRoot(String sequenceRoot) {
            this.sequenceRoot = sequenceRoot;
            return this;
        }

        public Builder setSequenceName(String sequenceName) {
            this.sequenceName = sequenceName;
            return this;
        }

        /**
         * Null or empty input keeps the current token, e.g. setToken("") leaves "common".
         */
        public Builder setToken(String token) {
            if (!TextUtils.isEmpty(token)) {
                this.token = token;
            }
            return this;
        }

        /**
         * Zero or negative input is ignored, e.g. setSizeLimit(0) leaves 60000.
         */
        public Builder setSizeLimit(long sizeLimit) {
            if (sizeLimit > 0) {
                this.sizeLimit = sizeLimit;
            }
            return this;
        }

        public Builder setUserInfo(String userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        /**
         * Performs no validation; missing required paths surface only when the engine is
         * constructed.
         */
        public CacheConfig build() {
            return new CacheConfig(this);
        }

        public Builder setCacheRoot(String cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        public Builder setMaxFileBytes(long maxFileBytes) {
            if (maxFileBytes > 0) {
                this.maxFileBytes = maxFileBytes;
            }
            return this;
        }

        public Builder setCallback(LoggerEngine.LoggerEngineCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Non-positive days are ignored, so once set on a builder, the expiry cannot go back to
         * -1.
         */
        public Builder setExpireDays(int days) {
            if (days > 0) {
                this.expireDays = days;
            }
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            if (extras != null) {
                this.extras = extras;
            }
            return this;
        }

        public Builder setFlushRoot(String flushRoot) {
            this.flushRoot = flushRoot;
            return this;
        }

        public Builder setArchiveRoot(String archiveRoot) {
            this.archiveRoot = archiveRoot;
            return this;
        }

        /**
         * Non-positive values are ignored here and in setForegroundInterval, keeping the 10000
         * default.
         */
        public Builder setBackgroundInterval(long interval) {
            if (interval > 0) {
                this.backgroundInterval = interval;
            }
            return this;
        }

        public Builder setForegroundInterval(long interval) {
            if (interval > 0) {
                this.foregroundInterval = interval;
            }
            return this;
        }
    }
}
