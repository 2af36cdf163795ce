/*
 * Builds a StatisticConfig2 for log type codes 2000 to 2003, and separately decides whether the
 * running device is excluded from logging. createLogConfig gathers a directory, upload URL,
 * preference file name, rotate action and interval from parallel switch tables. It then attaches a
 * sender and a TagBlockFilter chosen by the same code, and every lookup throws
 * IllegalArgumentException for other codes. isAllowedDevice feeds Build fields into
 * isSkyworthDevice, which rejects devices of one brand on API 26 with a 64-bit ARM ABI.
 */
package com.netease.cloudmusic.statistic.logs;

import android.os.Build;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.statistic.LogRotateActions;
import com.netease.cloudmusic.core.statistic.StatisticConfig2;
import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker;
import com.netease.cloudmusic.core.statistic.sender.BaseLogSender;
import com.netease.cloudmusic.core.statistic.sender.DefaultLogSender;
import com.netease.cloudmusic.core.statistic.sender.EncodedLogSender;
import com.netease.cloudmusic.core.statistic.sender.PlainLogSender;
import com.netease.cloudmusic.domain.DomainConfig;
import com.netease.cloudmusic.statistic.StatisticPaths;
import com.netease.cloudmusic.statistic.logconfig.LogUploadConfig;
import com.netease.cloudmusic.utils.AppUtils;

import java.util.Locale;

/**
 * a factory which create all kinds of log config.
 */
public class LogConfigFactory {
    /**
     * A null array counts as no match. The comparison ignores case, so ARM64-V8A also matches.
     */
    private static boolean isArm64Abi(String[] supportedAbis) {
        if (supportedAbis == null) {
            return false;
        }
        for (String abi : supportedAbis) {
            if ("arm64-v8a".equalsIgnoreCase(abi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the value is lowercased, using Locale.ROOT so the result does not depend on the device
     * locale. The target must already be lowercase to match.
     */
    private static boolean containsIgnoreCase(String value, String target) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(target);
    }

    public static StatisticConfig2 createLogConfig(int type) {
        String topic = getTopic(type);
        // The upload URL serves as the config tag and is also handed to the sender. The preference
        // file name serves both as the app id and as the sender's preference name.
        String tag = getUploadUrl(type);
        String appId = getPreferFile(type);
        String action = getAction(type);
        long uploadInterval = getUploadInterval(type);

        StatisticConfig2.StatisticConfigBuilder configBuilder = new StatisticConfig2.StatisticConfigBuilder();
        // The interval goes into setMaxFileSize and the rotate action into setFileSuffix, so
        // changing either lookup changes those builder fields.
        configBuilder.setLogDir(topic)
                .setAppId(appId)
                .setTag(tag)
                .setMaxFileSize(uploadInterval)
                .setFileSuffix(action)
                .setLogProcessor(createLogTask(type, tag, appId))
                .setEnabledChecker(createLogFilter(type));
        // Only the realtime type 2003 gets a user tag; the other three types are built without
        // one.
        if (type == 2003) {
            configBuilder.setUserTag("RealTimeStatistic");
        }
        return configBuilder.build();
    }

    private static long getUploadInterval(int type) {
        long interval;
        switch (type) {
            case 2000:
            case 2001:
                // Debug builds read the debug interval, which itself falls back to the release
                // interval when no debug value is stored.
                if (AppUtils.isDebuggable()) {
                    interval = LogUploadConfig.getDebugLogUploadInterval();
                } else {
                    interval = LogUploadConfig.getLogUploadInterval();
                }
                break;
            case 2003:
                interval = LogUploadConfig.getRealtimeLogUploadInterval();
                break;
            case 2002:
                interval = 30 * 1000;
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        // Zero or negative results are replaced by the release interval. For example, a realtime
        // preference holding 0 yields the default 120000 when no release interval is stored.
        if (interval <= 0) {
            interval = LogUploadConfig.getLogUploadInterval();
        }
        return interval;
    }

    private static String getTopic(int type) {
        switch (type) {
            case 2000:
                return AppPaths.biLogDir;
            case 2001:
                return AppPaths.mamLogDir;
            case 2002:
                return StatisticPaths.monitorLogDir;
            case 2003:
                return StatisticPaths.realTimeLogDir;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static String getAction(int type) {
        switch (type) {
            case 2000:
                return LogRotateActions.rotateLogAction;
            case 2001:
                return "com.netease.cloudmusic.action.ROTATE_MAM_LOGFILE";
            case 2002:
                return StatisticPaths.monitorRotateAction;
            case 2003:
                return StatisticPaths.realTimeRotateAction;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static String getPreferFile(int type) {
        switch (type) {
            case 2000:
                return "bilog_perfer_file";
            case 2001:
                return "mamlog_perfer_file";
            case 2002:
                return StatisticPaths.monitorPrefFile;
            case 2003:
                return StatisticPaths.realTimePrefFile;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static StatisticConfig2.LogProcessor createLogTask(int type, String url, String preferName) {
        switch (type) {
            case 2000:
                return new BaseLogSender(url, preferName);
            case 2001:
                return new EncodedLogSender(url, preferName);
            case 2002:
                return new PlainLogSender(url, preferName);
            case 2003:
                return new DefaultLogSender(url, preferName);
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static String[] getSupportedAbis() {
        // SUPPORTED_ABIS exists from API 21 on; older devices report at most two ABIs through
        // CPU_ABI and CPU_ABI2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        }
        return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }

    private static StatisticEnabledChecker createLogFilter(int type) {
        switch (type) {
            case 2000:
            case 2001:
            case 2002:
                // Types 2000 to 2002 share the tag "log", while realtime type 2003 uses its own
                // tag. TagBlockFilter checks these tags against the resource domains.
                return new TagBlockFilter("log");
            case 2003:
                return new TagBlockFilter("realtime_log");
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static String getUploadUrl(int type) {
        String domain;
        switch (type) {
            case 2000:
                // Each type builds its URL from a different DomainConfig method with the same two
                // flags. Type 2002 resolves the sysaction path through resolveDomain rather than a
                // log-specific builder.
                domain = DomainConfig.getInstance().buildBiLogUrl(true, false, "clientlog/upload");
                break;
            case 2001:
                domain = DomainConfig.getInstance().buildApmLogUrl(true, false, "clientlog/mam/upload");
                break;
            case 2002:
                domain = DomainConfig.getInstance().resolveDomain(true, false, "clientlog/upload/sysaction");
                break;
            case 2003:
                domain = DomainConfig.getInstance().buildBiLogUrl(true, false, "clientlog/upload/fastaction");
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }

        return domain;
    }

    static boolean isSkyworthDevice(
            int sdkInt,
            @Nullable String brand,
            @Nullable String manufacturer,
            @Nullable String fingerprint,
            @Nullable String[] supportedAbis
    ) {
        // All three conditions must hold: API level exactly 26, an arm64-v8a ABI, and the brand
        // string found in brand, in manufacturer, or followed by a slash in fingerprint. Example:
        // API 27 with a matching brand returns false.
        return sdkInt == 26
                && isArm64Abi(supportedAbis)
                && (containsIgnoreCase(brand, "skyworth")
                || containsIgnoreCase(manufacturer, "skyworth")
                || containsIgnoreCase(fingerprint, "skyworth/"));
    }

    /**
     * Reads the live Build values and negates the match, so true means logging is allowed on this
     * device.
     */
    public static boolean isAllowedDevice() {
        return !isSkyworthDevice(
                Build.VERSION.SDK_INT,
                Build.BRAND,
                Build.MANUFACTURER,
                Build.FINGERPRINT,
                getSupportedAbis()
        );
    }
}
