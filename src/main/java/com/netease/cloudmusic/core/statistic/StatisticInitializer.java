/*
 * Registers the logger services and puts a StatisticStubServiceImpl into ServiceFacade under
 * IStatisticStubService, where StatisticManager looks it up.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.common.ServiceFacade;

public class StatisticInitializer {

    public static void initialize() {
        LoggerServiceRegistry.register();
        ServiceFacade.put(IStatisticStubService.class, new StatisticStubServiceImpl());
    }

}
