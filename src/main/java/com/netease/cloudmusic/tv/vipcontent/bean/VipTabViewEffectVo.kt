/*
 * A serializable value holding a view type and an effect type, both defaulting to 0, plus the
 * mutable biPosition that TVPositionItem requires.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.TVPositionItem
import java.io.Serializable

data class VipTabViewEffectVo(
    val viewType:Int =0,
    val effectType:Int =0,
    override var biPosition: Int = 0
) : INoProguard, Serializable, TVPositionItem {

    companion object {
        private const val serialVersionUID: Long = -90895982L
    }
}
