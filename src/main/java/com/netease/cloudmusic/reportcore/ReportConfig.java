/*
 * Holds reporting settings built through ReportConfigBuilder. The builder collects providers,
 * flags, a tag prefix, allowed page ids and three regex strings. build() passes the builder to the
 * private constructor, which copies the values and compiles each non-null regex into a Pattern.
 * getInstance lazily creates one shared config from a static default builder, and that config is
 * separate from any config made through newBuilder().build().
 */
package com.netease.cloudmusic.reportcore;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.datareport.provider.EventListener2;
import com.netease.cloudmusic.datareport.provider.FlagParser;
import com.netease.cloudmusic.datareport.provider.LogProvider;
import com.netease.cloudmusic.datareport.provider.ParamsMerger;
import com.netease.cloudmusic.datareport.provider.ParamsProvider;
import com.netease.cloudmusic.report.ReportPolicy;

import java.util.HashSet;
import java.util.regex.Pattern;

public class ReportConfig {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed config.
     */
    private static volatile ReportConfig instance = null;
    private final boolean asyncReport;
    private final boolean realtimeReport;

    public static ReportConfigBuilder newBuilder() {
        return new ReportConfigBuilder();
    }

    /**
     * The singleton is always built from defaultBuilder, so it carries only defaults. It is
     * enabled and not debug, uses REPORT_POLICY_ALL, has an empty allowed set and an empty tag
     * prefix, and its providers and patterns are null.
     */
    public static ReportConfig getInstance() {
        if (instance == null) {
            synchronized (ReportConfig.class) {
                if (instance == null) {
                    instance = new ReportConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Private and never changed in this class, so the defaults that getInstance reads stay fixed.
     */
    private static final ReportConfigBuilder defaultBuilder = new ReportConfigBuilder();

    private final boolean debug;
    private final ParamsProvider filter;
    private final ParamsProvider blockFilter;
    private final ParamsMerger eventHandler;
    private final EventListener2 pageProvider;
    private final LogProvider dataProvider;
    private final HashSet<String> allowedEvents;
    private final FlagParser extraProvider;
    private final Pattern includePattern;
    private final Pattern excludePattern;
    private final Pattern pagePattern;
    private final com.netease.cloudmusic.datareport.provider.ReportMarker cache;
    private final Long startTime;
    private boolean enabled;
    private final ReportPolicy policy;
    private final String tagPrefix;

    /**
     * Every setter returns the builder for chaining. Fields with no setter here keep their
     * defaults (null, false or REPORT_POLICY_ALL) in built configs.
     */
    public static class ReportConfigBuilder {
        private boolean enabled = true;
        private boolean debug = false;
        private ParamsProvider filter;
        private ParamsProvider blockFilter;
        private ParamsMerger eventHandler;
        /**
         * No setter assigns this, so every built config reports with REPORT_POLICY_ALL.
         */
        private ReportPolicy policy = ReportPolicy.REPORT_POLICY_ALL;
        private HashSet<String> allowedEvents = new HashSet<>();
        private LogProvider dataProvider;
        private FlagParser extraProvider;
        private EventListener2 pageProvider;

        private String includeRegex;
        private String pageRegex;
        private String excludeRegex;
        /**
         * Empty by default, so getTagPrefix returns null only if setTagPrefix(null) was called.
         */
        private String tagPrefix = "";

        private com.netease.cloudmusic.datareport.provider.ReportMarker cache;
        private Long startTime;
        private boolean asyncReport = false;
        private boolean realtimeReport = false;
        private boolean viewTrackEnabled;
        private String versionInfo;

        public ReportConfigBuilder setRealtimeReport(boolean realtime) {
            realtimeReport = realtime;

            return this;
        }

        /**
         * Stored as includeRegex, which the constructor compiles into includePattern. An invalid
         * regex fails with PatternSyntaxException only when build() compiles it.
         */
        public ReportConfigBuilder setEventKeyPattern(String regex) {
            includeRegex = regex;
            return this;
        }

        /**
         * Stored as excludeRegex, which the constructor compiles into excludePattern.
         */
        public ReportConfigBuilder setGroupOidPattern(String regex) {
            excludeRegex = regex;
            return this;
        }

        /**
         * Stored as pageRegex, which the constructor compiles into pagePattern.
         */
        public ReportConfigBuilder setOidPattern(String regex) {
            pageRegex = regex;
            return this;
        }

        public ReportConfigBuilder setTagPrefix(String prefix) {
            tagPrefix = prefix;
            return this;
        }

        /**
         * Each call returns a new config. The config is not stored as the getInstance singleton.
         */
        public ReportConfig build() {
            return new ReportConfig(this);
        }

        public ReportConfigBuilder setViewTrackEnabled(boolean viewTrackEnabled) {
            this.viewTrackEnabled = viewTrackEnabled;
            return this;
        }

        public ReportConfigBuilder setVersionInfo(String versionInfo) {
            this.versionInfo = versionInfo;
            return this;
        }

        public ReportConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ReportConfigBuilder setReportEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ReportConfigBuilder setParamsProvider(ParamsProvider filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Adds to the builder's set rather than replacing it, so repeated calls accumulate ids.
         */
        public ReportConfigBuilder setPageOids(HashSet<String> allowedEvents) {
            this.allowedEvents.addAll(allowedEvents);
            return this;
        }

        public ReportConfigBuilder setLogger(LogProvider dataProvider) {
            this.dataProvider = dataProvider;
            return this;
        }

        public ReportConfigBuilder setFlagParser(FlagParser extraProvider) {
            this.extraProvider = extraProvider;
            return this;
        }

        public ReportConfigBuilder setReporter(EventListener2 pageProvider) {
            this.pageProvider = pageProvider;
            return this;
        }
    }

    /**
     * Package-private. getInstance uses it to build from the static default builder.
     */
    ReportConfig() {
        this(defaultBuilder);
    }

    private ReportConfig(ReportConfigBuilder builder) {
        enabled = builder.enabled;
        debug = builder.debug;
        policy = builder.policy;
        dataProvider = builder.dataProvider;
        eventHandler = builder.eventHandler;
        pageProvider = builder.pageProvider;
        filter = builder.filter;
        blockFilter = builder.blockFilter;
        cache = builder.cache;
        // The builder's set is assigned, not copied, so later setPageOids calls on the same
        // builder also change configs already built.
        allowedEvents = builder.allowedEvents;
        startTime = builder.startTime;
        extraProvider = builder.extraProvider;
        // A null regex leaves the pattern null, so callers of the pattern getters must treat null
        // as not configured.
        includePattern = builder.includeRegex == null ? null : Pattern.compile(builder.includeRegex);
        excludePattern = builder.excludeRegex == null ? null : Pattern.compile(builder.excludeRegex);
        pagePattern = builder.pageRegex != null ? Pattern.compile(builder.pageRegex) : null;
        asyncReport = builder.asyncReport;
        realtimeReport = builder.realtimeReport;
        tagPrefix = builder.tagPrefix;
    }

    public ParamsProvider getFilter() {
        return filter;
    }

    @NonNull
    public ParamsMerger getEventHandler() {
        return eventHandler;
    }

    /**
     * Returns the live set shared with the builder, not a copy, so changes made through it are
     * seen by both the config and its builder.
     */
    public HashSet<String> getAllowedEvents() {
        return allowedEvents;
    }

    public LogProvider getDataProvider() {
        return dataProvider;
    }

    public Pattern getIncludePattern() {
        return includePattern;
    }

    public Pattern getExcludePattern() {
        return excludePattern;
    }

    public Pattern getPagePattern() {
        return pagePattern;
    }

    public FlagParser getExtraProvider() {
        return extraProvider;
    }

    public ReportPolicy getPolicy() {
        return policy;
    }

    public EventListener2 getPageProvider() {
        return pageProvider;
    }

    public ParamsProvider getBlockFilter() {
        return blockFilter;
    }

    public String getTagPrefix() {
        return tagPrefix;
    }

    public boolean getRealtimeReport(){
        return realtimeReport;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getDebug() {
        return debug;
    }

    public boolean getAsyncReport() {
        return asyncReport;
    }
}
