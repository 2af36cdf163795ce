/*
 * Puts a new LoggerServiceImpl into the ServiceFacade lookup under the ILoggerService key.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.common.ServiceFacade;

class LoggerServiceRegistry {

    public static void register() {
        ServiceFacade.put(ILoggerService.class, new LoggerServiceImpl());
    }
}
