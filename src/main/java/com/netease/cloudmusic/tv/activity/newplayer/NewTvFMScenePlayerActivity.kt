/*
 * Radio player activity for play type 17. It registers as PlayEntranceHelper's FM activity while
 * attached, clears the other players, tags its reports with the scene_radio scene and loads the
 * stored atmos code on create.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.os.Bundle
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos.AtmosCodeStore
import com.netease.cloudmusic.utils.IotLogger

@PageTrack(path = "page_tv_songplay")
class NewTvFMScenePlayerActivity : NewTvRadioPlayerActivity() {
    override fun onAttached() {
        PlayEntranceHelper.fmActivity = this
        PlayEntranceHelper.clearPlayers(17, false)
    }

    override fun getDataReportParams(): MutableMap<String, Any> {
        return super.getDataReportParams().also { it["scene"] = "scene_radio" }
    }

    override fun onDetached() {
        PlayEntranceHelper.fmActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned after super.onCreate returns, so code run inside the base onCreate sees the
        // earlier value.
        atmosCode = AtmosCodeStore.getAtmosCode()
        IotLogger.log("NewTvFMScenePlayerActivity", "onCreate code: $atmosCode")
    }

    companion object {}

    override fun getPlayType(): Int {
        return 17
    }
}
