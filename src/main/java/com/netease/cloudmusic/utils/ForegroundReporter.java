package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;

/**
 * Logs that the app came to the foreground, with the kind of return.
 */
public final class ForegroundReporter {
    private ForegroundReporter() {
    }

    public static void report(int type) {
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.log("appforeground", "type", type);
        }
    }
}
