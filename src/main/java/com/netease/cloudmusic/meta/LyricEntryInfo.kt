package com.netease.cloudmusic.meta

import java.io.Serializable

/**
 * A lyric line's entry: what the entry links to ("biz", e.g. "mlog") and which icon it shows
 * (iconType 1 or 2).
 */
class LyricEntryInfo : Serializable {
    class LyricEntry : Serializable {
        var biz: String? = null
        var iconType: Int = 0
    }
}
