/*
 * Flips the starred state of the current track and sends a service message, unless the privilege
 * check stops it.
 */
package com.netease.cloudmusic.tv.activity

import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.module.vipprivilege.playback.VipPrivilegeChecker
import com.netease.cloudmusic.utils.sendServiceMessage

class PodcastCollectToggle : PlayControlViewModel(), ItemClickListener {

    override fun toggleStarCurrentMusic() {
        currentMusic?.let {
            // A true result ends the toggle unchanged; null or false in starredState both become
            // true.
            if (VipPrivilegeChecker.checkMusicPrivilegeLegacy(
                    it,
                    NeteaseMusicApplication.getInstance(),
                    3
                )
            ) return
            starredState.value = starredState.value != true
            sendServiceMessage(21, 0, 0, null)
        }
    }
}
