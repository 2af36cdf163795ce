/*
 * Shared timing constants in milliseconds, each chosen once at interface initialisation from
 * AppUtils.isDebuggable(). Debuggable builds use short spans of ten seconds to two minutes, and
 * other builds use minutes, hours or days.
 */
package com.netease.cloudmusic.core;

import com.netease.cloudmusic.utils.AppUtils;

public interface TimeConfig {
    int checkInterval = AppUtils.isDebuggable() ? 60 * 1000 : 60 * 60 * 1000;
    int retryInterval = AppUtils.isDebuggable() ? 10 * 1000 : 2 * 60 * 1000;
    int syncInterval = AppUtils.isDebuggable() ? 60 * 1000 : (10 * 60 * 1000);
    int pollInterval = AppUtils.isDebuggable() ? 60 * 1000 : (60 * 60 * 1000);
    int heartbeatInterval = AppUtils.isDebuggable() ? 60 * 1000 : (10 * 60 * 1000);
    /**
     * The 30L forces long arithmetic: 30 days is 2,592,000,000 ms, which exceeds the int maximum
     * of 2,147,483,647.
     */
    long cacheExpiry = AppUtils.isDebuggable() ? 2 * 60 * 1000 : 30L * 24 * 60 * 60 * 1000;
    long dayInterval = AppUtils.isDebuggable() ? 2 * 60 * 1000 : 24 * 60 * 60 * 1000;
}
