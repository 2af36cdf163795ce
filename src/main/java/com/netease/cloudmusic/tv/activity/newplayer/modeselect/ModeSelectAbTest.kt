/*
 * Works out which group of the "Tv_fullalbum" experiment this device is in, falling back to "c"
 * when the manager service or a group is missing. Every group and guest check here goes through
 * getAbGroup, so the first check fills the cache.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.IotLogger

/**
 * Description : 新氛围选曲ab实验
 */
object ModeSelectAbTest {

    /**
     * Null or empty means not resolved yet. An empty result from the manager is stored, but the
     * next call asks the manager again.
     */
    private var cachedGroup: String? = null

    @JvmStatic
    fun getAbGroup(): String {
        // A non-empty cached group is returned without asking the experiment manager again.
        if (!cachedGroup.isNullOrEmpty()) return cachedGroup ?: "c"
        val tvMstGet = ServiceFacade.get(IABTestManager::class.java)?.checkBelongToWhichGroup("Tv_fullalbum")?: "c"//如果没有取到实验，默认为c组
        cachedGroup = tvMstGet
        IotLogger.log("ABTEST_TV_fullalbum AbTestUtils", "currentABGroup $cachedGroup")
        // The "c" fallback only applies when cachedGroup is null, which cannot happen after the
        // assignment above.
        return cachedGroup ?: "c"
    }

    /**
     * 若不是guest且在t2中时是true
     */
    @JvmStatic
    fun isGroupTwoAndNotGuest(): Boolean = !TvUtils.isGuest() && isGroupTwo()

    /**
     * 是否参与实验came into group, at least t1 or t2
     */
    @JvmStatic
    fun isAnyGroupEnabled(): Boolean = isGroupOne() || isGroupTwo()

    /**
     * 若不是guest且在t1或者t2中时是true
     */
    @JvmStatic
    fun isAnyGroupAndNotGuest(): Boolean = !TvUtils.isGuest() && isAnyGroupEnabled()

    /**
     * 是否 group is t1
     */
    @JvmStatic
    fun isGroupOne(): Boolean = getAbGroup() == "t1"

    /**
     * 是否 group is t2
     */
    @JvmStatic
    fun isGroupTwo(): Boolean = getAbGroup() == "t2"
}
