/*
 * Fills a caller-supplied mutable map with click parameters for one playlist item, overwriting any
 * values already stored under these keys.
 */
package com.netease.cloudmusic.recommend.playlist.ui

import com.netease.cloudmusic.multi.list.model.MultiListVo

internal class ItemClickParamsBuilder(
    private val vo: MultiListVo,
    private val position: Int
) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(itParams: MutableMap<String, Any?>) {
        itParams["page"] = "carplay_apk_homepage"
        itParams["subpage"] = "recommend_playlist"
        itParams["resourcetype"] = "playlist"
        // A null itemId is stored as an empty string, never as null.
        itParams["resourceid"] = vo.itemId.orEmpty()
        itParams["position"] = position
        itParams["alg"] = ""
    }
}
