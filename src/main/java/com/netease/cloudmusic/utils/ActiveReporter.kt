package com.netease.cloudmusic.utils

import android.os.Build
import com.netease.cloudmusic.bilog.BILog
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.iot.device.Config2
import com.netease.cloudmusic.iot.device.SystemPropertyUtil

object ActiveReporter {

    @JvmStatic
    fun reportActiveClient(isSend: Int) {
        // The map fields form the activation event, and the configurator then sets its mspm.
        BILog.create("activeclient").doBILog(null, {
            it["device"] = Config2.DEVICE_TYPE
            it["brand"] = Build.BRAND
            it["model"] = Build.MODEL
            it["carrier"] = MobileOperatorUtils.getSimOperatorName()
            it["appname"] = "hengbanapk"
            it["resolution"] = ScreenUtils.getScreenResolution()
            it["source"] = ChannelUtil.channel
            it["is_active"] = isSend
            it["_osName"] = "android"
            it["appsource"] = Config2.DEVICE_TYPE
            it["sn"] = SystemPropertyUtil.getSystemProperty("ro.serialno", "")
        }, ActiveClientConfigurator)
        // If the statistic service is not registered, both upload calls are skipped; otherwise it
        // is asked to upload at once.
        val iStatistic = ServiceFacade.get(IStatistic::class.java)
        iStatistic?.forceUpload()
        iStatistic?.forceApmUpload()
    }

    private object ActiveClientConfigurator : (BILog) -> Unit {
        override fun invoke(log: BILog) {
            log.setMspm("5f696b210e8ed3e4be0850d5")
        }

    }
}
