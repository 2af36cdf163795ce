package com.netease.cloudmusic.tv.sendvip.freelimit.bean

/**
 * The quality rights the user can hold, by resource type, and the bitrate each one plays at: 25
 * Dolby, 26 master, 27 immersive and 28 effect (the types UserRightChecker maps to the quality
 * levels), at the bitrates MusicInfo tells those qualities by.
 */
object BitrateTable {
    val resourceTypeMap: Map<Int?, Int> = mapOf(
        25 to 2999000,
        26 to 4999000,
        27 to 4099000,
        28 to 3999000
    )

    fun bitrateMap(): Map<Int?, Int> = resourceTypeMap

    /**
     * The resource type of the right that plays at [bitrate], or null when no right covers it.
     */
    fun findBitrate(bitrate: Int): Int? = resourceTypeMap.entries.firstOrNull { it.value == bitrate }?.key
}
