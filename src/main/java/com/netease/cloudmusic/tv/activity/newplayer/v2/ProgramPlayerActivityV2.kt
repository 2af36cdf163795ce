/*
 * Hosts the program (voice) player by placing a ProgramPlayerFragment over the whole window. It
 * registers itself with PlayEntranceHelper while attached, using play type 1. It reports the
 * playing program's id and radio id for analytics.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.os.Bundle
import androidx.fragment.app.commit
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBICustomParam as putCustomParam
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper

@PageTrack(path = "page_tv_voiceplay")
class ProgramPlayerActivityV2 : PlayerHostActivity(), PlayerFragmentBase.Callback2 {

    override fun onAttached() {
        // Stored as a plain reference, and cleared again in onDetached.
        PlayEntranceHelper.listActivity = this
        PlayEntranceHelper.clearPlayers(1, false)
    }
    override fun getDataReportParams(): MutableMap<String, Any> {
        val attach = super.getDataReportParams()
        attach.putType("voice")
        // With nothing playing, both the id and the radio id are reported as 0L; each value is
        // looked up separately.
        attach.putId(PlayService.getPlayingProgram()?.id ?: 0L)
        attach.putCustomParam("s_cid_voicelist", PlayService.getPlayingProgram()?.radioId ?: 0L)
        return attach
    }
    override fun onDetached() {
        PlayEntranceHelper.listActivity = null
    }

    override fun getPlayType(): Int {
        // Type 1 is the same value passed to clearPlayers in onAttached.
        return 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.commit {
            replace(android.R.id.content, ProgramPlayerFragment().also { playerFragment = it })
            setReorderingAllowed(true)
        }
    }
}
