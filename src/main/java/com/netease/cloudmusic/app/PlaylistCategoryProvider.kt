/*
 * Supplies square tabs of type 4 in a six-column grid, fetched from the API or, when that returns
 * null, built from a bundled category-name array.
 */
package com.netease.cloudmusic.app

import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.ViewUtils

class PlaylistCategoryProvider : SquareTabSource {
    override fun getType(): Int = 4
    override fun getSpanCount(): Int = 6

    override suspend fun loadSquareTabs(): List<SquareTabInfo> {
        return PlaylistApi.fetchSquareTabs() ?: ViewUtils.appResources.getStringArray(R.array.playlistCategory).map { it.fromName() }
    }
}
