/*
 * Service contract for the TV app: opening links, starting TV login, checking the login context
 * and reporting values. The last three methods return 0, 0 or an empty string unless overridden.
 */
package com.netease.cloudmusic.service.api

import android.content.Context
import com.netease.cloudmusic.INoProguard

interface IotAppService : INoProguard {
    /**
     * 跳转链接
     */
    fun redirectUrl(context: Context, jumpUrl: String)

    fun loginTvActivity(context: Context)

    fun isTvLoginContext(context: Context): Boolean

    fun getLogVipType(): Int {
        return 0
    }

    fun isAtmosphereListen(): Int {
        return 0
    }

    fun getPlayerStyleBIData(): String {
        return ""
    }
}
