/*
 * Starts crash reporting with IotMonitorConfig. Separately, it has CrashReporter schedule a search
 * for the application, passing whether DomainConfig reports the main domain.
 */
package com.netease.cloudmusic.monitor

import android.content.Context
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.iot.device.IotMonitorConfig
import com.netease.cloudmusic.monitor.crash.CrashReporter
import com.netease.cloudmusic.domain.DomainConfig as CMDomainConfig

object MonitorLauncher {

    fun start(context: Context) {
        CrashReporter.initialize(context, IotMonitorConfig)
    }

    fun initDomain(application: NeteaseMusicApplication) {
        CrashReporter
            .scheduleSearch(application, CMDomainConfig.getInstance().isMainDomain, IotMonitorConfig)
    }

}
