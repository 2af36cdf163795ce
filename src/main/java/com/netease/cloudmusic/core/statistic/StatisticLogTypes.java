/*
 * Two package-visible static sets of log type names, validTypes and monitorTypes. Both are filled
 * once in the static initializer and stay mutable afterwards.
 */
package com.netease.cloudmusic.core.statistic;

import java.util.Arrays;
import java.util.HashSet;

public class StatisticLogTypes {
    final static HashSet<String> validTypes = new HashSet<String>();
    final static HashSet<String> monitorTypes = new HashSet<String>();

    static {
        validTypes.addAll(Arrays.asList("sysdebug", "sysaction", "proxyAnalysis",
                "httpmonitor", "ping", "traceroute", "cdn", "skinusing", "alarmringusing",
                "pushswitch", "bluetooth", "httpdns", "error", "httpdnsquery"));
        monitorTypes.addAll(Arrays.asList("mobile_monitor", "corona_web", "monitor", "network_monitor"));
    }

}
