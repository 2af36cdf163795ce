/*
 * Serializable wrapper around an optional list of JingyunEffectCardType, null by default.
 */
package com.netease.cloudmusic.music.audioeffect

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class EffectCardTypeList(
    val jingyunEffectCardTypeList: List<JingyunEffectCardType>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -0x1a
    }
}
