/*
 * Deferred task that resets a SelectFlipper2's item states and ignores any failure, including a
 * wrong view type.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import android.view.View

import com.netease.cloudmusic.tv.topvideo.ui2.SelectFlipper2

internal class TopVideoFlipperFocusTask(val view: View) : Runnable{
    override fun run() {
        runCatching { (view as SelectFlipper2).initItemStatus() }
    }
}
