/*
 * Serializable holder mapping Long keys to SingerPortraitVideoVO entries, which are themselves
 * Serializable so the whole map can serialize.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PortraitVideoLists(
    val singerPortraitVideoVOMap: Map<Long, SingerPortraitVideoVO> = emptyMap()
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -95039274
    }
}
