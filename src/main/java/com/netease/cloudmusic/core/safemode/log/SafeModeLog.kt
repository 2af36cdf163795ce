/*
 * Routes safe-mode log messages to the statistic service through a delegate, which is always
 * StatisticLogDelegate. When the service lookup returns null, the message is posted to the main
 * looper and the lookup is tried once more there. If the service is still missing at that point,
 * the message is dropped.
 */
package com.netease.cloudmusic.core.safemode.log

import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic

object SafeModeLog {

    private var delegate: LogDelegate = StatisticLogDelegate()

    fun log(tag: String, msg: String) {
        delegate.log(tag, msg)
    }

    private class MainThreadLogTask(private val tag: String, private val msg: String) : Runnable {
        override fun run() {
            ServiceFacade.get(IStatistic::class.java!!)?.logDevBI(tag, "msg", msg)
        }
    }

    class StatisticLogDelegate : LogDelegate {
        @SuppressWarnings("SetWorkerThread")
        override fun log(tag: String, msg: String) {
            try {
                val logger = ServiceFacade.get(IStatistic::class.java!!)
                if (logger == null) {
                    Handler(Looper.getMainLooper()).post(MainThreadLogTask(tag, msg))
                    return
                }
                logger.logDevBI(tag, "msg", msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    interface LogDelegate {

        fun log(tag: String, msg: String)
    }
}
