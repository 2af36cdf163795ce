/*
 * Lists the rule kinds used as keys for strategy conditions, each paired with the string that
 * names it; fromValue turns such a string back into its entry.
 */
package com.netease.cloudmusic.player.base.strategy.constant

import com.netease.cloudmusic.INoProguard

enum class RuleType(val value: String) : INoProguard {
    TIME("time"),
    PROGRESS("progress"),
    ACTIVITY_SONG("isActiveSong"),
    NET_QUALITY("netQuality"),
    BACKGROUND("backStatus"),
    POWER_SAVING("powerSaving"),
    CHANGE_SONG_NUM("changeSongNum"),
    LIKE("isLike"),
    NEARLY_EXPIRED("nearlyExpired"),
    PLAY_LIKE_PERCENT("playLikePercent"),
    IN_PLAYLIST("inPlaylist"),
    IN_PLAYLIST_SPACE_BETWEEN("inPlaylistSpaceBetween"),
    PLAY_COUNT("playCount"),
    /**
     * The constant's name and its string differ here, so fromValue must be given "waitNum", not
     * "JANK_NUM".
     */
    JANK_NUM("waitNum"),
    QUALITY("quality"),
    NPU("npu"),
    NET_STATUS("netStatus"),
    DEVICE_AVAILABLE_SIZE("deviceAvailableSize"),
    SCENE("scene"),
    DATE("date"),
    AUDIO_TYPE("audioType"),
    PRELOAD("isPreload"),
    EQUAL_SET_WIFI_QUALITY("isEqualSetWifiQuality"),
    EQUAL_SET_CELLULAR_QUALITY("isEqualSetCellularQuality"),
    CACHE_DIR_SIZE("cacheDirSize"),
    BUFFER_PERCENT("bufferPercent"),
    AVAILABLE_BUFFERING("availableBuffering"),
    /**
     * 未匹配到任何类型时的默认值
     */
    UNKNOWN("unknown");

    companion object {
        /**
         * Searches all entries for an exact, case-sensitive string match: "time" gives TIME, while
         * "Time" or any unlisted string gives UNKNOWN, so the result is never null.
         */
        fun fromValue(value: String): RuleType {
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
