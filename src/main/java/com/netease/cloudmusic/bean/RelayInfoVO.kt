/*
 * Describes a relay session: its device, session, mode and source, the list of resources, the
 * current play state and the play mode. Every field is nullable and null by default.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RelayInfoVO(
    val deviceId: String? = null,
    val sessionId: String? = null,
    val relayMode: String? = null,
    val sourceId: String? = null,
    val sourceType: String? = null,
    val resources: List<ResourceVO>? = null,
    val currentPlayState: PlayStateVO? = null,
    val playMode: String? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -91829537L
    }
}
