/*
 * Configuration for a statistic logger, made only through its builder. The sizing, naming and
 * channel fields are final. The user, session, enabled flag and every callback field stay public
 * and mutable after build. Two nested callback interfaces let a host supply file handling,
 * encoding, upload and error reporting, and be told when stubs attach or detach.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

public class StatisticConfig {
    /**
     * Set once from the builder; these values cannot change after build.
     */
    public final String sdkName;
    public final String logDir;
    public final String logFileName;
    public final Map<String, Object> extraInfo;
    public final long maxFileSize;
    public final long maxFileCount;
    public final long maxAge;
    public final int priority;
    public final String channel;

    /**
     * Public and non-final, so holders of the config can change these after it is built.
     */
    public String userId;
    public String sessionId;
    public boolean enabled;
    public StatisticHost host;
    public UploadListener uploader;
    public StubListener listener;
    public StatisticEnabledChecker policy;
    public JsonTransformer cache;
    public EventFilter formatter;
    public StatisticLogFilter filter;

    /**
     * Private, so the builder is the only way in; a null builder fails fast with
     * IllegalArgumentException.
     */
    private StatisticConfig(StatisticConfigBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Statistic Configuration Builder must be nonnull");
        }

        this.sdkName = builder.sdkName;
        this.logDir = builder.logDir;
        this.logFileName = builder.logFileName;
        this.extraInfo = builder.extraInfo;
        this.maxFileSize = builder.maxFileSize;
        this.maxFileCount = builder.maxFileCount;
        this.maxAge = builder.maxAge;
        this.priority = builder.priority;
        this.channel = builder.channel;
        this.userId = builder.userId;
        this.sessionId = builder.sessionId;
        this.enabled = builder.enabled;
        this.host = builder.host;
        this.uploader = builder.uploader;
        this.listener = builder.listener;
        this.policy = builder.policy;
        this.cache = builder.cache;
        this.formatter = builder.formatter;
        this.filter = builder.filter;
    }

    /**
     * Each setter returns the builder for chaining; fields never set keep Java defaults, so
     * numbers are 0 and references are null.
     */
    public static class StatisticConfigBuilder {
        private String sdkName;
        private String logDir;
        private String logFileName;
        private Map<String, Object> extraInfo;
        private long maxFileSize;
        private long maxFileCount;
        private long maxAge;
        private int priority;
        private String channel;
        private String userId;
        private String sessionId;
        private StatisticHost host;
        private UploadListener uploader;
        private StubListener listener;
        private StatisticEnabledChecker policy;
        private JsonTransformer cache;
        private EventFilter formatter;
        private StatisticLogFilter filter;
        /**
         * Configs come out enabled unless this field is changed before build.
         */
        private boolean enabled = true;

        public StatisticConfigBuilder setListener(StubListener listener) {
            this.listener = listener;
            return this;
        }

        public StatisticConfigBuilder setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public StatisticConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public StatisticConfigBuilder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public StatisticConfigBuilder setUploader(UploadListener uploader) {
            this.uploader = uploader;
            return this;
        }

        public StatisticConfigBuilder setFilter(StatisticLogFilter filter) {
            this.filter = filter;
            return this;
        }

        public StatisticConfigBuilder setPolicy(StatisticEnabledChecker policy) {
            this.policy = policy;
            return this;
        }

        public StatisticConfigBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Copies the builder's current values into a new config, so one builder can produce
         * several configs and later setter calls don't affect configs already built.
         */
        public StatisticConfig build() {
            return new StatisticConfig(this);
        }

        public StatisticConfigBuilder setHost(StatisticHost host) {
            this.host = host;
            return this;
        }

        public StatisticConfigBuilder setLogFileName(String logFileName) {
            this.logFileName = logFileName;
            return this;
        }

        public StatisticConfigBuilder setFormatter(EventFilter formatter) {
            this.formatter = formatter;
            return this;
        }

        /**
         * Stored as given, with no range check, so 0 or negative values pass straight through to
         * the config.
         */
        public StatisticConfigBuilder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public StatisticConfigBuilder setMaxFileCount(long maxFileCount) {
            this.maxFileCount = maxFileCount;
            return this;
        }

        public StatisticConfigBuilder setMaxAge(long maxAge) {
            this.maxAge = maxAge;
            return this;
        }
    }

    /**
     * Callbacks through which a host handles log files, encodes log lines, uploads and reports
     * errors.
     */
    public interface StatisticHost {
        List<File> listLogFiles(String absolutePath);

        void removeLogFile(String fileName);

        void moveLogFile(String filename);

        /**
         * Turns one action and its parameters, plus the extra info and a sequence number, into the
         * string that is written.
         */
        String encodeLog(String action, JSONObject paramMap, Map<String, Object> extraInfo, long seq);

        /**
         * Uploads a batch of files and returns the outcome as a LogResult.
         */
        LogResult uploadFiles(List<File> files);

        void reportError(int errCode, String msg);

        void handleFileInfo(LogFileInfo info);

        void handleLogItem(FlushPolicy item);
    }

    /**
     * Lifecycle callbacks: one for init, and one each when a StatisticLogger stub attaches or
     * detaches.
     */
    public interface StubListener {
        void onInit();

        void onStubAttached(StatisticLogger stub);

        void onStubDetached(StatisticLogger stub);
    }

}
