/*
 * Builds one "activeclient" BI event that describes the device, screen, channel and the caller's
 * isSend flag. It then asks the statistic service, when one is registered, to upload pending data
 * at once.
 */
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
        // The lambda fills the event's fields, and ActiveClientConfigurator is passed as the third
        // argument, where it sets _mspm on the log.
        BILog.create("activeclient").doBILog(null, {
            this["device"] = Config2.value
            this["brand"] = Build.BRAND
            this["model"] = Build.MODEL
            this["carrier"] = OperatorUtils.getSimOperatorName()
            this["appname"] = "hengbanapk"
            this["resolution"] = ScreenSizeUtils.getScreenResolution()
            this["source"] = ChannelUtil.channel
            this["is_active"] = isSend
            this["_osName"] = "android"
            this["appsource"] = Config2.value
            this["sn"] = SystemPropertyUtil.getSystemProperty("ro.serialno", "")
        }, ActiveClientConfigurator)
        // Both uploads are skipped when ServiceFacade returns no IStatistic.
        val iStatistic = ServiceFacade.get(IStatistic::class.java)
        iStatistic?.forceUpload()
        iStatistic?.forceApmUpload()
    }

    private object ActiveClientConfigurator : (BILog) -> Unit {
        override fun invoke(log: BILog) {
            log._mspm = "5f696b210e8ed3e4be0850d5"
        }

    }
}
