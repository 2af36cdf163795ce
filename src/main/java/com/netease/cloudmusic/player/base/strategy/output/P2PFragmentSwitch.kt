/*
 * Serializable value pairing an optional title with a fragment-size-check flag that defaults to
 * on.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class P2PFragmentSwitch(
    val title: String? = null,
    val switch: Boolean = true,//是否开启分片Size判断
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000121L
    }
}
