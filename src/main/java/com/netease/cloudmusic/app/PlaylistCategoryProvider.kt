package com.netease.cloudmusic.app

import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.appResource

class PlaylistCategoryProvider : SquareTabSource {
    override val type: Int = 4
    override fun getSpanCount(): Int = 6

    override suspend fun loadSquareTabs(): List<SquareTabInfo> {
        // Remote tabs first. Only a null result falls back to the bundled category names.
        return PlaylistApi.fetchSquareTabs() ?: appResource.getStringArray(R.array.playlistCategory).map { fromName(it) }
    }
}
