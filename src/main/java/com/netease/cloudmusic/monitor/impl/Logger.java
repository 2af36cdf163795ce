/*
 * Static helpers shared by the monitor classes: type checks that decide which values ReportBuilder
 * accepts, debug-only console output, and a holder for the StatisticMonitor that MonitorImpl.init
 * installs.
 */
package com.netease.cloudmusic.monitor.impl;

import com.netease.cloudmusic.monitor.statistic.StatisticMonitor;
import com.netease.cloudmusic.utils.DebugUtils;

/**
 * 内部 Logger，仅在调试包下处理日志
 */
class Logger {
    private static boolean enabled = true;
    private static StatisticMonitor callback;

    public static StatisticMonitor getCallback() {
        return callback;
    }

    /**
     * True only when the build is debuggable and the enabled switch is on; MonitorImpl uses this
     * to format sampling misses too.
     */
    static boolean isEnabled() {
        return DebugUtils.isDebuggable() && Logger.enabled;
    }

    static boolean isBoolean(Object object) {
        return object instanceof Boolean;
    }

    /**
     * Only boxed primitive numbers count; a BigDecimal or AtomicInteger is not a number here.
     */
    static boolean isNumber(Object object) {
        return object instanceof Byte || object instanceof Short || object instanceof Integer
                || object instanceof Long || object instanceof Double || object instanceof Float;
    }

    static boolean isString(Object object) {
        return object instanceof String;
    }

    static void debug(String format, Object... argv) {
        if (DebugUtils.isDebuggable()) {
            System.out.println(String.format(format, argv));
        }
    }

    public static void setCallback(StatisticMonitor statisticMonitor) {
        callback = statisticMonitor;
    }

    /**
     * In debuggable builds the exception propagates to whoever triggered the report; otherwise
     * only its stack trace is printed.
     */
    static void report(RuntimeException re) throws RuntimeException {
        if (re == null) {
            return;
        }
        if (DebugUtils.isDebuggable()) {
            throw re;
        } else {
            re.printStackTrace();
        }
    }

}
