/*
 * Builds one StatisticConfig per log-type constant. createConfig pulls the type's upload path,
 * module name, sequence key and upload interval from private switch helpers, chooses a network
 * agent class from configuration flags, and assembles these with a shared RateLimitedLogger,
 * per-config interceptors and a StatisticUploadFilter keyed by log type. Each call also sets
 * StatisticNetworkAgent's debug mode as a side effect. For UA_STATISTIC both agent choices run
 * MonitorStatisticAgent's constructor, which calls createConfig(MONITOR_STATISTIC), so one UA
 * config builds a nested monitor config.
 */
package com.netease.cloudmusic.log.filter;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.statistic.StatisticConfig;
import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker;
import com.netease.cloudmusic.core.statistic.UploadListener;
import com.netease.cloudmusic.core.statistic.encrypt.AccountChangeWatcher;
import com.netease.cloudmusic.core.statistic.encrypt.CookieJsonBuilder;
import com.netease.cloudmusic.core.statistic.encrypt.RateLimitedLogger;
import com.netease.cloudmusic.core.statistic.encrypt.StatisticNetworkAgent;
import com.netease.cloudmusic.core.statistic.encrypt.StatisticUploader;
import com.netease.cloudmusic.domain.DomainConfig;
import com.netease.cloudmusic.statistic.StatisticPaths;
import com.netease.cloudmusic.statistic.logconfig.LogUploadConfig;
import com.netease.cloudmusic.utils.AppUtils;

/**
 * Factory for creating StatisticConfig instances.
 * Provides specific configurations for different log types.
 */
public class StatisticConfigFactory {

    /**
     * Creates a StatisticConfig for the specified config type.
     *
     * @param configType the type of configuration to create
     * @return configured StatisticConfig instance
     */
    public static StatisticConfig createConfig(int configType) {
        // Any configType other than the five constants makes getUploadPath below throw
        // IllegalArgumentException before any object is built, so the later helpers only see valid
        // types from here.
        final String sdkName = StatisticPaths.encryptDir;
        final String baseDir = StatisticPaths.sequenceFile;

        // Get type-specific configuration values
        final String host = getUploadPath(configType);
        final String logFileName = getModuleName(configType);
        final String channel = getSequenceKey(configType);
        final long maxBytes = getUploadInterval(configType);

        // Get common configuration values
        final long fastUploadIntervalBackground = LogUploadConfig.getFastUploadIntervalBackground();
        final long fastUploadIntervalForeground = LogUploadConfig.getFastUploadIntervalForeground();

        // getExtraParams returns null for every type, so each agent receives a null final
        // argument.
        final String extraInfos = getExtraParams(configType);

        // One instance serves twice, as the agent's UploadListener and as the builder's uploader.
        final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger();

        final LogfileMonitorConfig logfileMonitorConfig = new LogfileMonitorConfig();
        final StatisticConfig.StatisticHost networkAgent = createAgent(configType, host, logFileName, rateLimitedLogger, extraInfos);
        networkAgent.handleLogItem(logfileMonitorConfig);
        // Called on the class rather than on this agent, and again on every createConfig call,
        // including the nested one a UA agent triggers.
        StatisticNetworkAgent.setDebugMode(LogUploadConfig.isLogFallbackRetryEnabled());

        // The user id is the cookie JSON built at this moment; the listener, both interceptors and
        // the filter are new objects for each config.
        return new StatisticConfig.StatisticConfigBuilder()
                .setSdkName(sdkName)
                .setLogDir(baseDir)
                .setLogFileName(logFileName)
                .setChannel(channel)
                .setUserId(CookieJsonBuilder.buildCookieJson())
                .setMaxFileSize(maxBytes)
                .setMaxFileCount(fastUploadIntervalBackground)
                .setMaxAge(fastUploadIntervalForeground)
                .setHost(networkAgent)
                .setUploader(rateLimitedLogger)
                .setListener(new AccountChangeWatcher("com.netease.cloudmusic.action.UPDATE_CRASH_HANDLER_USERID"))
                .setFormatter(new BiLogInterceptor())
                .setFilter(new FastUploadInterceptor())
                .setPolicy(getFilter(configType))
                .build();
    }

    /**
     * Gives the log file name for each type; for example, MONITOR_STATISTIC gives "monitor". The
     * same string is passed to createAgent as its logPath argument.
     */
    private static String getModuleName(int configType) {
        switch (configType) {
            case BI_STATISTIC:
                return "bi";
            case UA_STATISTIC:
                return "ua";
            case MONITOR_STATISTIC:
                return "monitor";
            case FAST_ACTION:
                return "fast";
            case SYS_ACTION:
                return "sysdebug";
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    /**
     * Maps each type to the log-type key checked by StatisticUploadFilter. FAST_ACTION has no case
     * of its own and falls to the default, log_core, as BI and UA do.
     */
    @NonNull
    private static StatisticEnabledChecker getFilter(int configType) {
        final StatisticUploadFilter uploadFilter;
        switch (configType) {
            case BI_STATISTIC:
            case UA_STATISTIC:
                uploadFilter = new StatisticUploadFilter(LogType.LOG_CORE);
                break;
            case MONITOR_STATISTIC:
                uploadFilter = new StatisticUploadFilter(LogType.LOG_MONITOR);
                break;
            case SYS_ACTION:
                uploadFilter = new StatisticUploadFilter(LogType.LOG_SYS);
                break;
            default:
                uploadFilter = new StatisticUploadFilter(LogType.LOG_CORE);
                break;
        }
        return uploadFilter;
    }

    /**
     * Returns the upload interval for the specified configuration type.
     *
     * @param configType The configuration type
     * @return Upload interval in milliseconds
     */
    private static long getUploadInterval(int configType) {
        final long millis;
        switch (configType) {
            case BI_STATISTIC:
            case UA_STATISTIC:
                // BI and UA read their interval from LogUploadConfig, taking the debug value in
                // debuggable builds; the other types use fixed values.
                if (AppUtils.isDebuggable()) {
                    millis = LogUploadConfig.getDebugLogUploadInterval();
                } else {
                    millis = LogUploadConfig.getLogUploadInterval();
                }
                break;
            case FAST_ACTION:
                // 3000 (3 seconds)
                millis = 3000;
                break;
            case MONITOR_STATISTIC:
            case SYS_ACTION:
                // 30000 (30 seconds)
                millis = 30000;
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }

        // Only the BI/UA values can be zero or negative here. For example, a debug interval of 0
        // in a debuggable build falls back to getLogUploadInterval(), and if that is also 0 the
        // result stays 0.
        return millis > 0 ? millis : LogUploadConfig.getLogUploadInterval();
    }

    /**
     * Creates the network agent for the specified configuration type.
     *
     * @param configType The configuration type
     * @param host The upload path
     * @return Configured StatisticHost instance
     */
    private static StatisticConfig.StatisticHost createAgent(int configType,
            String host, String logPath, UploadListener uploadListener, String logLabel) {
        // SYS_ACTION picks its agent by a custom-config flag, the other types by isEncryptEnabled;
        // unknown types throw.
        final StatisticConfig.StatisticHost networkAgent;
        switch (configType) {
            case SYS_ACTION:
                // A custom config switch chooses between the new and the old uploader
                boolean isDomainChanged = true;
                ICustomConfig iCustomConfig =
                        ServiceFacade.get(ICustomConfig.class);
                // Without the custom-config service the default true stands, so DepLogRequest is
                // used.
                if (iCustomConfig != null) {
                    isDomainChanged = iCustomConfig
                            .getMainAppCustomConfig(true,
                                    "log#sysaction_domain_changed");
                }

                if (isDomainChanged){
                    networkAgent = new DepLogRequest(DomainConfig.getInstance(), host, logPath, uploadListener, logLabel);
                } else {
                    networkAgent = new StatisticUploader(DomainConfig.getInstance(), host, logPath, uploadListener, logLabel);
                }
                break;
            case BI_STATISTIC:
            case MONITOR_STATISTIC:
            case FAST_ACTION:
                // The flag is read once per agent creation, so a later change affects only configs
                // built after it.
                if (isEncryptEnabled()) {
                    networkAgent = new SfLogRequest(DomainConfig.getInstance(), host, logPath, uploadListener, logLabel);
                } else {
                    networkAgent = new StatisticUploader(DomainConfig.getInstance(), host, logPath, uploadListener, logLabel);
                }
                break;
            // ClientLogStatisticAgent differs from MonitorStatisticAgent only in its upload URL.
            case UA_STATISTIC:
                if (isEncryptEnabled()) {
                    networkAgent = new ClientLogStatisticAgent(DomainConfig.getInstance(), host, logPath, uploadListener, logLabel);
                } else {
                    networkAgent = new MonitorStatisticAgent(DomainConfig.getInstance(), host, logPath, uploadListener, logLabel);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return networkAgent;
    }

    /**
     * Mirrors LogUploadConfig.isBiMonitorDomainChanged(); besides BI and monitor, it also decides
     * the agent for UA and FAST_ACTION.
     */
    private static boolean isEncryptEnabled() {
        // BI/Monitor encryption check
        if (LogUploadConfig.isBiMonitorDomainChanged()) {
            return true;
        }
        return false;
    }

    /**
     * Returns relative upload paths. BI and UA share the base path, and the other types append a
     * suffix to it; for example, FAST_ACTION gives "clientlog/encrypt/upload/fastaction".
     */
    private static String getUploadPath(int configType) {
        final String host;
        switch (configType) {
            case BI_STATISTIC:
            case UA_STATISTIC:
                host = "clientlog/encrypt/upload";
                break;
            case MONITOR_STATISTIC:
                host = "clientlog/encrypt/upload/monitor";
                break;
            case SYS_ACTION:
                host = "clientlog/encrypt/upload/sysaction";
                break;
            case FAST_ACTION:
                host = "clientlog/encrypt/upload/fastaction";
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return host;
    }

    private static String getExtraParams(int configType) {
        final String logLabel;
        switch (configType) {
            case BI_STATISTIC:
                logLabel = null;
                break;
            case UA_STATISTIC:
                logLabel = null;
                break;
            case MONITOR_STATISTIC:
                logLabel = null;
                break;
            case SYS_ACTION:
                logLabel = null;
                break;
            case FAST_ACTION:
                logLabel = null;
                break;
            default:
                logLabel = null;
                break;
        }
        return logLabel;
    }

    /**
     * SYS_ACTION shares "BI_SEQ" with BI_STATISTIC, so both configs get the same channel value.
     */
    private static String getSequenceKey(int configType) {
        final String channel;
        switch (configType) {
            case BI_STATISTIC:
            case SYS_ACTION:
                channel = "BI_SEQ";
                break;
            case MONITOR_STATISTIC:
                channel = "MONITOR_SEQ";
                break;
            case UA_STATISTIC:
                channel = "UA_SEQ";
                break;
            case FAST_ACTION:
                channel = "FAST_SEQ";
                break;
            // Unlike the other lookups, an unknown type yields an empty key rather than an
            // exception.
            default:
                channel = "";
                break;
        }
        return channel;
    }

    // 日志类型常量
    public static final int BI_STATISTIC = 1000;
    public static final int UA_STATISTIC = 1001;
    /**
     * MonitorStatisticAgent's constructor passes this value to createConfig.
     */
    public static final int MONITOR_STATISTIC = 1002;
    public static final int FAST_ACTION = 1003;
    public static final int SYS_ACTION = 1004;

    /**
     * These keys are given to StatisticUploadFilter, which hands its key to the network settings'
     * isLogEnabled check once none of its earlier conditions has allowed the upload.
     */
    private static class LogType {
        // 统计日志类型
        private static final String LOG_CORE = "log_core";
        // 系统操作日志类型
        private static final String LOG_SYS = "log_sys";
        // 监控日志类型
        private static final String LOG_MONITOR = "log_monitor";
    }
}
