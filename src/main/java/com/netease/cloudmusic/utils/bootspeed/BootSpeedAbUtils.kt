/*
 * Works out which boot-speed experiment group this device is in by asking the AB test service
 * about "TV_BootSpeed". The answer is kept in memory so later calls reuse it. isGroupT1 and
 * isGroupT2 compare the group against "t1" and "t2".
 */
package com.netease.cloudmusic.utils.bootspeed

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.utils.IotLogger
import kotlin.jvm.JvmStatic

/**
 * 开机加速 AB 测试分组
 */
object BootSpeedAbUtils {
    private const val GROUP_T1 = "t1"
    private const val GROUP_T2 = "t2"
    private const val GROUP_C = "c"
    private var cachedGroup: String? = null

    @JvmStatic
    fun getCurrentGroup(): String {
        var group = cachedGroup
        if (!group.isNullOrEmpty()) {
            return group
        }
        val abTestManager = ServiceFacade.get<IABTestManager>(IABTestManager::class.java)
        // A missing service or a null answer falls back to "c". That value is cached, so the
        // service is not asked again; only an empty answer causes a re-query.
        group = abTestManager?.checkBelongToWhichGroup("TV_BootSpeed") ?: GROUP_C
        cachedGroup = group
        IotLogger.log("BootSpeedABUtils", "currentABGroup   $group")
        return group
    }

    @JvmStatic
    fun isGroupT1(): Boolean = getCurrentGroup() == GROUP_T1

    @JvmStatic
    fun isGroupT2(): Boolean = getCurrentGroup() == GROUP_T2
}
