/*
 * Writes a message under the MediaLog tag, with the current process name appended on a new line.
 */
package com.netease.cloudmusic.video.easyaudioplayer

import com.netease.cloudmusic.common.ApplicationWrapper

import logging.core.Logger

object MediaLog {
    fun log(msg: String) {
        Logger.tag("MediaLog").log(msg + "\n process: " + ApplicationWrapper.getInstance().appProgressName())
    }
}
