/*
 * Radio player activity for play type 16 that registers itself as PlayEntranceHelper's player
 * activity and clears the other players when attached.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper

@PageTrack(path = "page_tv_songplay")
class NewTvFMLikePlayerActivity : NewTvRadioPlayerActivity() {
    override fun onAttached() {
        PlayEntranceHelper.playerActivity = this
        PlayEntranceHelper.clearPlayers(16, false)
    }

    override fun getPlayType(): Int {
        return 16
    }
}
