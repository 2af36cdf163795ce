/*
 * Shows the podcast hint toast and records the time it was shown. Any error is swallowed. The
 * player activity posts it with a 3-second delay.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast

import com.netease.cloudmusic.app.ui.ToastUtils as ToastUtil
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.podcast.hint.PodcastPlayHelper

internal object ShowHintTask : Runnable {
    override fun run() {
        try {
            ToastUtil.showToastResource(R.string.d_y)
            PodcastPlayHelper.setLastHintTime(System.currentTimeMillis())
        } catch (ignored: Throwable) {
        }
    }
}
