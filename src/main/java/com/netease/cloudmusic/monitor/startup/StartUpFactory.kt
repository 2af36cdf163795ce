/*
 * Builds the startup controller, registers it in ServiceFacade under the IStartUp key and returns
 * it. startTime defaults to 0.
 */
package com.netease.cloudmusic.monitor.startup

import android.app.Application
import com.netease.cloudmusic.common.ServiceFacade

object StartUpFactory {

    /**
     * @param config 必填参数
     * @param application Application对象
     */
    @JvmStatic
    @JvmOverloads
    fun create(config: Config, application: Application, startTime: Long = 0L): IStartUp {
        val startUp = StartUpController.init(config, application, startTime)
        ServiceFacade.put(IStartUp::class.java, startUp)
        return startUp
    }

}
