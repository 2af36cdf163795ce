/*
 * Carries the parameters for starting playback of a list, and signPlayList turns selected fields
 * into one string key.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import java.io.Serializable

data class CreatePlayListVo (val what: Int? = null, val content: Serializable? = null, val originContent: Serializable? = null,
                        val playExtraInfo: PlayExtraInfo? = null, var playType:Int? = null,   var playMode: Int? = null, val position: Int? = null,
                        val targetToSeek: Int? = null,  var ids: String? = null, var cacheExtraInfo: PlayExtraInfo? = null):Serializable,INoProguard{
    /**
     * Joins fields with no separators, where a null Int or ids prints "null" and a missing
     * playExtraInfo adds nothing; e.g. what=1, ids="a,b", playType=2, playMode=null, position=0
     * gives "1a,b2null0".
     */
    fun signPlayList(): String {
        val singData =
            what.toString() + ids + (playExtraInfo?.sourceId ?: "") + (playExtraInfo?.sourceType ?: "") + (playExtraInfo?.sourceName ?: "") + playType.toString()+ playMode.toString() + position.toString()
        return singData
    }

    companion object {
        private const val serialVersionUID = -7002777L
    }
}
