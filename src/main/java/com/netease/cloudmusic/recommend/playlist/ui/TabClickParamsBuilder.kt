/*
 * Writes tab-click parameters into a caller-supplied map, replacing existing entries under the
 * same keys.
 */
package com.netease.cloudmusic.recommend.playlist.ui

internal class TabClickParamsBuilder(
    private val tabId: String,
    private val position: Int
) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(itParams: MutableMap<String, Any?>) {
        itParams["page"] = "carplay_apk_homepage"
        itParams["subpage"] = "recommend_playlist"
        itParams["target"] = "tab"
        // The tab id and position are stored exactly as passed to the constructor.
        itParams["tabid"] = tabId
        itParams["position"] = position
    }
}
