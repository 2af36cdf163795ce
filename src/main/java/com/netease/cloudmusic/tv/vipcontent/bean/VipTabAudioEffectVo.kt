/*
 * Adds a mutable download flag, an item type and an overridden position to AudioEffect.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.TVPositionItem
import com.netease.cloudmusic.tv.audioeffect.AudioEffect
import java.io.Serializable

/**
 * The generated equals and hashCode compare only these three properties, not the fields inherited
 * from AudioEffect.
 */
data class VipTabAudioEffectVo(
    var isDownloading: Boolean = false,
    val itemType: ItemType = ItemType.NORMAL_ITEM,
    override var biPosition: Int = 0,
): AudioEffect(), INoProguard, Serializable, TVPositionItem {

    companion object {
        private const val serialVersionUID = -91095138L
    }

}
