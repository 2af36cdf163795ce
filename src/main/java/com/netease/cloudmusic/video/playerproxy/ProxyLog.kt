/*
 * Forwards each message unchanged to HintManager's log.
 */
package com.netease.cloudmusic.video.playerproxy

import hint.overlay.HintManager

object ProxyLog {
    fun log(msg: String) {
        HintManager.log(msg)
    }
}
