/*
 * Bundles a lookup state with resource info, app config and page setup. The state defaults to not
 * found.
 */
package com.netease.cloudmusic.core.playback

data class MpInfo (
        var state: Int = STATE_NOT_FOUND,
        var resInfo: ResInfo? = null,
        var appConfig: AppConfig? = null,
        var appJson: AppJson? = null
){

    companion object{
        const val STATE_NOT_FOUND = 0
        const val STATE_LOCAL = 1
        const val STATE_REMOTE = 2
        const val STATE_UPDATE = 3
    }

    /**
     * True when resInfo or appJson is null, or when either reports itself invalid.
     */
    fun invalid():Boolean{
        return resInfo?.invalid() != false || appJson?.invalid() != false
    }
}
