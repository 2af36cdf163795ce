package com.netease.cloudmusic.tv.activity.controller

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.ui.TvSpUtils

/**
 * BI of the song player page: the bottom control bar is one exposed module, each of its buttons
 * a clicked element; the page's params name the play mode and the player style (last page mode).
 */
object PlayerBiReporter {

    private fun reportClick(view: View, elementId: String, data: Any? = null) {
        ElementBuilder.newBuilder(view)
            .setElementId(elementId)
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .put("s_position", data ?: "")
    }

    fun reportBottomControlExposure(view: View) {
        ElementBuilder.newBuilder(view)
            .setElementId("mod_tv_songplay_bottom")
            .setExposure(true)
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
    }

    fun reportSoundQualityClick(view: View, quality: Any?) = reportClick(view, "btn_tv_songplay_quality", quality)
    fun reportPlayModeView(view: View) = reportClick(view, "btn_tv_songplay_playmode")
    fun reportPlaylistClick(view: View) = reportClick(view, "btn_tv_songplay_playlist")
    fun reportPlayClick(view: View) = reportClick(view, "btn_tv_songplay_play")
    fun reportNextClick(view: View) = reportClick(view, "btn_tv_songplay_next")
    fun reportPreviousClick(view: View) = reportClick(view, "btn_tv_songplay_previous")
    fun reportLikeClick(view: View) = reportClick(view, "btn_tv_songplay_like")
    fun reportVisualEffectClick(view: View) = reportClick(view, "btn_tv_songplay_effect")
    fun reportMvClick(view: View) = reportClick(view, "btn_tv_songplay_mv")
    fun reportPlayerModeClick(view: View) = reportClick(view, "btn_tv_songplay_pagemode")

    /** The play modes of MiscMusicHelper.getCurrentPlayMode: 1 list, 2 random, 3 single, 4 heart-beat. */
    fun getPlayModeName(mode: Int): String = when (mode) {
        2 -> "random"
        3 -> "single"
        4 -> "heartbeat"
        else -> "order"
    }

    /** The player page shown last (a player fragment's simple name), "" before any. */
    fun getPlayerBiInfo(): String = TvSpUtils.getPlayerLastPageMode().substringAfterLast('.')
}
