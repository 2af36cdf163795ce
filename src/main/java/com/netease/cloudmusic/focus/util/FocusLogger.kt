/*
 * Writes to the Android log under a shared default tag, dropping any message whose threshold is
 * below the current level.
 */
package com.netease.cloudmusic.focus.util

import android.util.Log

object FocusLogger {

    private val defaultTag = "focuscontrol"
    /**
     * Log.INFO is 4, so at this level only warn (threshold 4) and error (5) are written; verbose
     * and debug are dropped.
     */
    private var level = Log.INFO

    fun verbose(msg: String, tag: String = defaultTag) {
        if (level <= 1) {
            Log.v(tag, msg)
        }
    }

    fun debug(msg: String, tag: String = defaultTag) {
        if (level <= 2) {
            Log.d(tag, msg)
        }
    }

    fun warn(msg: String, tag: String = defaultTag) {
        if (level <= 4) {
            Log.w(tag, msg)
        }
    }

    fun error(msg: String, tag: String = defaultTag) {
        if (level <= 5) {
            Log.e(tag, msg)
        }
    }

}
