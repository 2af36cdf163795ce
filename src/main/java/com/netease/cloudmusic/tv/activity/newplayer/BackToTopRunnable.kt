package com.netease.cloudmusic.tv.activity.newplayer

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView

/**
 * Posted on a grid once its adapter is set: the grid selects its first row again, without taking
 * focus.
 */
class BackToTopRunnable(private val grid: TvFocusVerticalGridView) : Runnable {
    override fun run() {
        grid.resetFocus()
    }
}
