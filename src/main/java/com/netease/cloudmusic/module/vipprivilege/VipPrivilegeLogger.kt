/*
 * Sends vip privilege click events to StatisticsUtils. logClick turns a null vip flag into an
 * empty string and passes everything to reportEvent, which tags each event with "biz", set to
 * "vip" unless the caller gives another value.
 */
package com.netease.cloudmusic.module.vipprivilege

import com.netease.cloudmusic.utils.StatisticsUtils

object VipPrivilegeLogger {

    @JvmStatic
    fun logClick(mspm: String, page: String, type: String, target: String, isVipOnly: String?) {
        // A null isVipOnly becomes "", so the isviponly pair is left out of the event.
        reportEvent("click", mspm, page, type, target, isVipOnly ?: "")
    }

    fun reportEvent(action: String, mspm: String, page: String, type: String, target: String, vipType: String = "", biz: String = "vip") {
        // The "isviponly" pair is only sent when a vip type is given
        if (vipType.isNotEmpty()) {
            StatisticsUtils.logWithMspm(action, mspm, "page", page, "type", type, "target", target, "isviponly", vipType, "biz", biz)
        } else {
            StatisticsUtils.logWithMspm(action, mspm, "page", page, "type", type, "target", target, "biz", biz)
        }
    }
}
