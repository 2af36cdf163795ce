package com.netease.cloudmusic.tv.activity.newplayer.podcast.hint

import com.netease.cloudmusic.utils.CommonPreferenceUtils

/**
 * Remembers when the program player's collect hint was last shown; once shown it is not shown
 * again.
 */
object PodcastPlayHelper {
    private const val KEY_LAST_HINT_TIME = "last_hint_time"

    private val preferences get() = CommonPreferenceUtils.getPreferences("podcast_play_hint")

    fun setLastHintTime(time: Long) {
        preferences.edit().putLong(KEY_LAST_HINT_TIME, time).apply()
    }

    fun hasShownHint(): Boolean = preferences.getLong(KEY_LAST_HINT_TIME, 0L) > 0L
}
