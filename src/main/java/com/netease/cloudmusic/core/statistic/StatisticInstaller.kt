/*
 * Builds one StatisticImpl from the given loggers and registers it with ServiceFacade as the
 * IStatistic service, so later IStatistic lookups receive it.
 */
package com.netease.cloudmusic.core.statistic

import com.netease.cloudmusic.common.ServiceFacade

/**
 *
 *  埋点注入
 *
 * */
class StatisticInstaller {


    companion object {

        @JvmStatic
        @JvmOverloads
        fun install(biStub: StatisticLogger,
                    forwardStub: StatisticLogger?,
                    encryptStub: StatisticLogger?,
                    uploadStub: StatisticLogger?,
                    localStub: StatisticLogger?,
                    encryptLogStub: StatisticLogger?,
                    forwardTestStub: StatisticLogger?
        ){
          // Only biStub is required. Each of the other six loggers may be null and is passed on in
          // the same order.
          val  statisticLogger= StatisticImpl(
                biStub,
                forwardStub,
                encryptStub,
                uploadStub,
                localStub,
                encryptLogStub,
                forwardTestStub
            )
            ServiceFacade.put(IStatistic::class.java,statisticLogger)
        }


    }
}
