/*
 * Picks a lyric entry's icon URL from SettingsStore values that default to "", and supplies a
 * fan-club hint text that defaults to a string resource.
 */
package com.netease.cloudmusic.utils

import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.LyricEntryInfo

object LyricIconHelper {
    private fun getYiqitingImageUrl(): String {
        return SettingsStore.getValue(false, "", "lyrics_yiqiting_image_url") as String
    }

    private fun getYiqichangImageUrl(): String {
        return SettingsStore.getValue(false, "", "lyrics_yiqichang_image_url") as String
    }

    private fun getMlogLottieUrl(): String {
        return SettingsStore.getValue(false, "", "lottie_lyrics_mlog") as String
    }

    fun getIconUrl(lyricEntry: LyricEntryInfo.LyricEntry): String {
        // The biz check comes first: biz "mlog" with iconType 2 still returns the lottie URL. An
        // iconType other than 1 or 2 gives "".
        val iconUrl = when {
            "mlog" == lyricEntry.biz -> getMlogLottieUrl()
            2 == lyricEntry.iconType -> getYiqichangImageUrl()
            1 == lyricEntry.iconType -> getYiqitingImageUrl()
            else -> ""
        }

        return iconUrl
    }

    fun getFanClubHintContent(): String {
        // The default is the localized resource string, which is used when the setting is absent.
        return SettingsStore.getValue(false, ApplicationWrapper.getInstance().getString(ResourceIds.lyricFanClubHintContent), "lyric_fanclub_hint_content") as String
    }

}
