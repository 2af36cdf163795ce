/*
 * Sends exposure and click tracking events for the MV switch entry view, both under element id
 * mod_tv_mv_switch_entry with contentId as the data. The exposure event records the direction,
 * source page and experiment group. The click event records the direction, queue size and playing
 * state.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.report.ReportPolicy

object MvSwitchReporter {
    fun reportExposure(
        view: View,
        direction: String,
        contentId: String,
        sourcePage: String,
        expGroup: String
    ) {
        ElementBuilder.newBuilder(view)
            .setElementId("mod_tv_mv_switch_entry")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .setData(contentId)
            .createParams()
            .put("direction", direction)
            .put("source_page", sourcePage)
            .put("exp_group", expGroup)
    }

    fun reportClick(
        view: View,
        direction: String,
        contentId: String,
        playlistSize: Int,
        isPlaying: Boolean
    ) {
        ElementBuilder.newBuilder(view)
            .setElementId("mod_tv_mv_switch_entry")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .setData(contentId)
            .createParams()
            .put("direction", direction)
            .put("queue_size", playlistSize.toString())
            .put("playing", isPlaying.toString())
    }
}
