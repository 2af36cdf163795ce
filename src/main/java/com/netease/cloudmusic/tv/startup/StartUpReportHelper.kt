/*
 * Sends the start-up finish report once per process. The first call sets the flag under the object
 * lock, logs the event, and asks IStartUp to finish with an action that tags the chain's data
 * source and starts memory collection.
 */
package com.netease.cloudmusic.tv.startup

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iapm.IAPMTracker
import com.netease.cloudmusic.module.nblog.LogDispatcher
import com.netease.cloudmusic.monitor.startup.IStartUp

/**
 * 启动阶段上报助手
 */
object StartUpReportHelper {

    // 启动上报是否已执行标志，确保只执行一次
    @Volatile
    private var reported = false

    /**
     * 记录页面启动完成(第一次上报)
     */
    @Synchronized
    fun reportStartUpFinish() {
        // The @Synchronized lock and this flag make any later or concurrent call return without
        // effect.
        if (reported) {
            return
        }
        // The flag is set before the work, so an exception below does not allow a second attempt.
        reported = true
        // 打点：reportStartUpFinish 执行时刻
        LogDispatcher.instance.i("StartUpReportHelper: reportStartUpFinish executing")
        ServiceFacade.get(IStartUp::class.java).finishWithAction({
            ServiceFacade.get(IStartUp::class.java)
                .markChainDataSource(StartUpMonitorUtil.resolveDataSourceName())
            ServiceFacade.get(IAPMTracker::class.java)?.startCollectMemory()
        })
    }
}
