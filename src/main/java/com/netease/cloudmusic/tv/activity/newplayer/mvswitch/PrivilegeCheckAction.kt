/*
 * Treats a song as playable when its privilege exists and its offlinestatus is zero or more.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.utils.IotLogger

internal object PrivilegeCheckAction {
    fun checkPrivilege(songId: Long): Boolean? {
        return try {
            val privilege = MusicRepository.getInstance().getSongPrivilege(songId)
            privilege != null && privilege.offlinestatus >= 0
        } catch (e: Exception) {
            IotLogger.error(
                "MvSwitchController",
                "privilege check error: ${e.message}"
            )
            // Null means the lookup failed, which is kept apart from false so that callers can
            // keep the earlier state.
            null
        }
    }
}
