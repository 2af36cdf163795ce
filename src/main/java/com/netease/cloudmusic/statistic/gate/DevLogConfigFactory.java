/*
 * Builds a LogPipeline for one of four type codes, 3000 to 3003, by looking up a request path, a
 * business tag, a checker and a processor in parallel switch tables keyed by the same code.
 * createConfig is the only entry point, and each private lookup throws IllegalArgumentException
 * for any other code, so an unknown type fails before a builder is made. Types 3000 and 3002 pair
 * a request path and preference-file tag with a domain-aware sender, while 3001 and 3003 carry
 * neither. Adding a type means adding a case to all four switches.
 */
package com.netease.cloudmusic.statistic.gate;

import com.netease.cloudmusic.core.statistic.LogPipeline;
import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker;
import com.netease.cloudmusic.core.statistic.sender.ApiLogSender;
import com.netease.cloudmusic.core.statistic.upload.ForwardUploader;
import com.netease.cloudmusic.core.statistic.upload.SimpleUploader;
import com.netease.cloudmusic.domain.DomainConfig;
import com.netease.cloudmusic.log.filter.LogPacketSender;
import com.netease.cloudmusic.statistic.StatisticPaths;

public class DevLogConfigFactory {
    /**
     * create the statistic config
     *
     * @param type the type of config, one of 3000 to 3003
     * @return the config
     */
    public static LogPipeline createConfig(int type) {
        // Resolved first, so an unsupported type throws here. For 3001 and 3003 both values are
        // null and are only passed on to createTask, which does not use them for those types.
        String requestPath = getRequestPath(type);
        String businessTag = getBusinessTag(type);

        LogPipeline.Builder builder = new LogPipeline.Builder();
        // The checker goes into the store slot. For 3003 createFilter returns null, so that
        // pipeline is built with no checker.
        builder.setStore(createFilter(type))
                .setProcessor(createTask(type, requestPath, businessTag));
        return builder.build();
    }

    private static String getBusinessTag(int type) {
        switch (type) {
            case 3000:
                return StatisticPaths.realTimePrefFile;
            case 3002:
                return StatisticPaths.realTimeMonitorPrefFile;
            case 3001:
            case 3003:
                return null;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static LogPipeline.LogProcessor createTask(int type, String requestPath, String businessTag) {
        switch (type) {
            case 3000:
                return new ForwardUploader(requestPath, businessTag, DomainConfig.getInstance());
            case 3001:
                return new SimpleUploader();
            case 3002:
                return new ApiLogSender(requestPath, businessTag, DomainConfig.getInstance());
            case 3003:
                return new LogPacketSender();
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static String getRequestPath(int type) {
        switch (type) {
            case 3000:
                return "clientlog/batch/fast";
            case 3001:
                return null;
            case 3002:
                return "clientlog/upload/sysaction";
            case 3003:
                return null;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }

    private static StatisticEnabledChecker createFilter(int type) {
        switch (type) {
            case 3000:
            case 3001:
            case 3002:
                return new UploadPhoneStateFilter();
            case 3003:
                return null;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
    }
}
