/*
 * Forwards each statistics event and its extra values unchanged to StatisticsUtils.logEvent.
 */
package com.netease.cloudmusic.service.impl;

import com.netease.cloudmusic.service.api.IStatisticService;
import com.netease.cloudmusic.utils.StatisticsUtils;

public class StatisticServiceImpl implements IStatisticService {

    @Override
    public void log3(String event, Object... pairs) {
        StatisticsUtils.logEvent(event, pairs);
    }
}
