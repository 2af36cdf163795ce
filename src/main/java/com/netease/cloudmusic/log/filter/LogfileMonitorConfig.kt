/*
 * Supplies the flush threshold and the flush switch from remote custom config, read again on each
 * call and falling back to 10000 and false when the service or value is absent.
 */
package com.netease.cloudmusic.log.filter

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.FlushPolicy

/**
 *
 * 监控策略配置
 *
 */
class LogfileMonitorConfig : FlushPolicy {

    override fun getThreshold() : Int {
        return ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig("IuRPVVmc3WWul9fT", 10000, "log#onceUploadTimeout1028") ?: 10000
    }
    override fun shouldFlush() : Boolean {
        return ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig("IuRPVVmc3WWul9fT", false, "log#enableLogfileAccumulateMonitor1028") ?: false
    }

    companion object

}
