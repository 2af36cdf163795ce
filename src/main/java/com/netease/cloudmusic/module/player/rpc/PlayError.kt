/*
 * Pairs an error code with an optional message, and the codes group by ten-thousands into player,
 * network, server and parameter errors.
 */
package com.netease.cloudmusic.module.player.rpc

import com.netease.cloudmusic.INoProguard

data class PlayError(
    val code: Int,
    val message: String?
) : INoProguard {
    companion object {
        const val ERROR_PLAYER = -10000
        const val ERROR_URL_EXPIRED = -10001
        const val ERROR_NETWORK = -20000
        const val ERROR_PLAY_IN_MOBILE = -20001
        const val ERROR_SERVER = -30000
        const val ERROR_PARAM = -40000
    }
}
