/*
 * Pairs an optional title with an on/off flag that defaults to on. CacheStrategy wraps its matched
 * clear switch in this type.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 通用开关数据。
 */
data class CommonSwitch(
    val title: String? = null,
    val switch: Boolean = true
) : Serializable, INoProguard {
    override fun toString(): String {
        return "P2PSwitch(title=$title, switch=$switch)"
    }

    companion object {
        private const val serialVersionUID = -91964231L
    }
}
