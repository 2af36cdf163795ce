/*
 * Reports whether a type string exactly matches one of three fixed podcast type names.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

object PodcastTypeChecker {
    private val podcastTypes = listOf(
        "PODCAST_COMMON",
        "GUESS_LIKE_PODCAST",
        "PODCAST_RECENT_PLAY"
    )

    fun isPodcastType(type: String): Boolean {
        return podcastTypes.contains(type)
    }
}
