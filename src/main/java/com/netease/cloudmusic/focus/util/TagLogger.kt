/*
 * Binds one tag to FocusLogger calls, so each message is still filtered by FocusLogger's shared
 * level.
 */
package com.netease.cloudmusic.focus.util

class TagLogger(private val tag: String) {

    fun verbose(msg: String) {
        FocusLogger.verbose(msg, tag)
    }

    fun debug(msg: String) {
        FocusLogger.debug(msg, tag)
    }

    fun warn(msg: String) {
        FocusLogger.warn(msg, tag)
    }

}
