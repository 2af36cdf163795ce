/*
 * Writes debug logs under a default or a custom tag. The debuggable flag is read once when the
 * companion is initialized, not on each call.
 */
package com.netease.cloudmusic.eventcenter.log

import android.util.Log
import com.netease.cloudmusic.utils.AppUtils

class EventLog {
    companion object {
        private val debugEnabled = AppUtils.isDebuggable()

        fun log(msg: String){
            logWithTag("EventCenter", msg)
        }

        fun logWithTag(tag: String, msg: String) {
            if (debugEnabled) {
                Log.d(tag, msg)
            }
        }
    }
}
