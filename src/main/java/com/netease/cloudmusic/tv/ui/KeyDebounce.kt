/*
 * Flags a key press that comes too soon after the last accepted press. lastKeyTime is one
 * file-level value shared by all callers, and only ACTION_DOWN events count.
 */
@file:JvmName("KeyDebounce")

package com.netease.cloudmusic.tv.ui

import android.view.KeyEvent
import com.netease.cloudmusic.utils.IotLogger as LogUtils2

private  var lastKeyTime = 0L

fun isFastDoubleKey(event: KeyEvent, doubleTime: Int = 250):Boolean{
    if (event.action == KeyEvent.ACTION_DOWN){
        val curKeyTime = System.currentTimeMillis()
        val interval = curKeyTime - lastKeyTime
        LogUtils2.log("isFastDoubleKey: ","interval:$interval ")
        // A flagged press leaves lastKeyTime unchanged, so every gap is measured from the last
        // accepted press. A gap of 0 ms is accepted.
        if (interval >= 1L && doubleTime > interval) return true
        lastKeyTime = curKeyTime
    }
    return false
}
