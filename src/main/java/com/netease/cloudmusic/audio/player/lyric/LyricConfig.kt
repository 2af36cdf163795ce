package com.netease.cloudmusic.audio.player.lyric

import com.netease.cloudmusic.tv.ui.TvSpUtils

/**
 * Settings the TV lyric renderers read when they are created.
 */
object LyricConfig {
    /** Whether a line change is animated (size and scroll): on with the "more effects" setting. */
    val smoothScrollProvider: () -> Boolean = { TvSpUtils.isMoreEffects() }
}
