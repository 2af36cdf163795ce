/*
 * Runs a callback once PlayHelper has a controller. If a controller already exists, the callback
 * runs right away; otherwise the app's global handler polls for one. The poll interval and the
 * timeout come from the app's custom config, with 1000 and 6000 ms as fallbacks. Each poll that
 * finds no controller schedules the next one, and once the timeout is passed polling stops and the
 * callback is dropped without notice.
 */
package com.netease.cloudmusic.playinterval

import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlayHelper

object PlayRetryScheduler {
    @JvmStatic
    fun waitForPlayer(block: () -> Unit) {
        val playHelper = PlayHelper.getInstance()
        if (playHelper.hasController()) {
            block()
            return
        }
        var delay = 1000
        var retryTime = 6000
        // If the first read succeeds but the second one throws, delay keeps its config value while
        // retryTime keeps the default.
        try {
            val iCustomConfig = ServiceFacade.get(ICustomConfig::class.java)
            delay =
                (iCustomConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", 1000, "iot#xiaodu_connect_gap") as Number).toInt()
            retryTime = (iCustomConfig.getAppCustomConfig(
                "IuRPVVmc3WWul9fT",
                6000,
                "iot#xiaodu_connect_timeout"
            ) as Number).toInt()
        } catch (e: Throwable) {
            // keep the defaults when the config can't be read
        }
        IotLogger.log("PlayServiceInterval", "interval:$delay timeout:$retryTime")
        scheduleCheck(block, delay, retryTime, 0)
    }

    private fun scheduleCheck(block: () -> Unit, delay: Int, maxTime: Int, totalTime: Int) {
        // With 1000 and 6000, a call with totalTime 6000 still passes this test, so checks fire at
        // 1000 through 7000 ms of elapsed time, seven in all.
        if(totalTime > maxTime) {
            return
        }
        val app = NeteaseMusicApplication.getInstance()
        val handler = app.globalHandler
        handler.postDelayed({
            val playHelper = PlayHelper.getInstance()
            if(playHelper.hasController()) {
                block()
            }else {
                scheduleCheck(block, delay, maxTime, totalTime + delay)
            }
            // The logged cost is the total time waited, including this wait, and it is logged
            // whether the callback ran or a new check was scheduled.
            IotLogger.debug("PlayServiceInterval", "cost:${totalTime + delay}")
        }, delay.toLong())
    }
}
