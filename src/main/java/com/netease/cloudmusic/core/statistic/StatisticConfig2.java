/*
 * Logger settings held in final fields and filled through the nested fluent builder. Callers chain
 * setters on StatisticConfigBuilder and then call build(), which passes the builder to the
 * constructor. The constructor copies each of the builder's nine fields, so changing the builder
 * afterwards does not alter a config that is already built. LogProcessor is the pluggable step
 * that formats each log item into a line and uploads raw bytes.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;

import java.util.Map;

/**
 * 配置Logger运行参数
 */
public class StatisticConfig2 {

    public final String logDir;        // 文件目录

    public final String appId;

    public final String fileSuffix;    // 日志文件后缀名

    /**
     * 文件总容量
     */
    public final long maxFileSize;   // 文件总大小限制

    public final String tag;  // 日志附加域名称

    public final StatisticEnabledChecker enabledChecker;

    public final String userTag;

    public final JsonTransformer logTransformer;        // 日志转换器

    public final LogProcessor logProcessor;

    public StatisticConfig2(StatisticConfigBuilder builder) {
        // Only the builder reference is checked; null values inside it are copied through, so a
        // config can hold a null directory, tag or callback.
        if (builder == null) {
            throw new IllegalArgumentException("Statistic Configuration Builder must be nonnull");
        }

        this.logDir = builder.logDir;
        this.appId = builder.appId;
        this.tag = builder.tag;
        this.maxFileSize = builder.maxFileSize;
        this.fileSuffix = builder.fileSuffix;
        this.userTag = builder.userTag;
        this.logProcessor = builder.logProcessor;
        this.enabledChecker = builder.enabledChecker;
        this.logTransformer = builder.logTransformer;
    }


    public static class StatisticConfigBuilder {

        private String logDir;        // 文件目录

        private String appId;

        private String fileSuffix;    // 日志文件后缀名

        /**
         * 文件总容量
         */
        private long maxFileSize;   // 文件总大小限制

        private String tag;  // 日志附加域名称

        private String userTag;
        
        private StatisticEnabledChecker enabledChecker;

        private LogProcessor logProcessor;

        private JsonTransformer logTransformer;

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several independent configs.
         */
        public StatisticConfig2 build() {
            return new StatisticConfig2(this);
        }

        public StatisticConfigBuilder setLogProcessor(LogProcessor logProcessor) {
            this.logProcessor = logProcessor;
            return this;
        }

        public StatisticConfigBuilder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public StatisticConfigBuilder setUserTag(String userTag) {
            this.userTag = userTag;
            return this;
        }

        public StatisticConfigBuilder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public StatisticConfigBuilder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public StatisticConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public StatisticConfigBuilder setEnabledChecker(StatisticEnabledChecker enabledChecker){
            this.enabledChecker = enabledChecker;
            return this;
        }

        public StatisticConfigBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Formats one log item, together with append info and a timestamp, into a string, and uploads
     * a byte payload tagged with a file suffix; upload may throw CMNetworkIOException.
     */
    public interface LogProcessor {

        boolean upload(byte[] data, String fileSuffix) throws CMNetworkIOException;

        String format(String name, JSONObject logItem, Map<String, Object> appendInfo,
                      long ts);
    }
}
