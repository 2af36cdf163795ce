package com.netease.cloudmusic.tv.utils.redirect.handler

import com.netease.cloudmusic.utils.StatisticsUtils

/**
 * Reports how a login that a voice command needed ended: false when the voice request met the
 * login wall, true when the user logged in and the request went on.
 */
object VoiceLoginTracker {
    fun report(success: Boolean, performanceKey: String) {
        StatisticsUtils.logEvent("voiceLogin", "success", success, "key", performanceKey)
    }
}
