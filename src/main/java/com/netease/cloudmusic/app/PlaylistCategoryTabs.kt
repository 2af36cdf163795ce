/*
 * Supplies six-span playlist category tabs of type 0, using the fetched tabs and, when that fetch
 * returns null, the bundled category names mapped through fromName.
 */
package com.netease.cloudmusic.app

import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.ViewUtils

class PlaylistCategoryTabs : SquareTabSource {
    override fun getSpanCount(): Int = 6
    override fun getType(): Int = 0
    override suspend fun loadSquareTabs(): List<SquareTabInfo> =
        PlaylistApi.fetchSquareTabs() ?: ViewUtils.appResources.getStringArray(R.array.playlistCategory).toList()
            .map { it.fromName() }
}
