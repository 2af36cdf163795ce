package com.netease.cloudmusic.common.framework2.base

import com.netease.cloudmusic.utils.NeteaseMusicUtils

/**
 * The network check of the framework screens; the layout config is reached through it too.
 */
object NetworkUtils {
    @JvmField
    val FrameworkConfig = com.netease.cloudmusic.common.framework2.base.FrameworkConfig

    @JvmStatic
    fun isNetworkAvailable(): Boolean = NeteaseMusicUtils.isNetworkAvailable()
}
