/*
 * Serializable bean for the daily recommendation page. It carries the song list and optional
 * history, song order, banner and title resources. Every field is nullable and starts as null
 * until a caller or a deserializer fills it.
 */
package com.netease.cloudmusic.home.viewholder.playlist

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.DailyHistoryEntry
import com.netease.cloudmusic.meta.ResExposureConfig
import com.netease.cloudmusic.meta.SongOrder
import java.io.Serializable

class DailyPageData : Serializable, INoProguard {
    var dailySongs: List<DailyRcmdMusicInfo>? = null

    // Assignments through the setter are ignored
    var config: DailyPageConfig? = null
        set(value) {}

    var dailyHistoryEntry: DailyHistoryEntry? = null

    // Assignments through the setter are ignored
    var dailyAlliesEntry: DailyAlliesEntry? = null
        set(value) {}

    var orderSong: SongOrder? = null

    var dailyBannerResource: ResExposureConfig? = null

    var dailyTitleResource: ResExposureConfig? = null
}
