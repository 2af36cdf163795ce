package com.netease.cloudmusic.playback

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.MiscMusicHelper

/**
 * Groups of the "TV_Heartlist-heartbeat" A/B test plus a switch flag.
 */
object HeartbeatAbTest {

    /**
     * Whether the user is in group t1 or t2; a missing manager or group counts as "c".
     */
    fun isInTestGroup(): Boolean = isGroupT1() || isGroupT2()

    /**
     * Each check queries the manager again, so isInTestGroup can query it twice.
     */
    fun isGroupT1(): Boolean =
        (ServiceFacade.get(IABTestManager::class.java)?.checkBelongToWhichGroup("TV_Heartlist-heartbeat") ?: "c") == "t1"

    fun isGroupT2(): Boolean =
        (ServiceFacade.get(IABTestManager::class.java)?.checkBelongToWhichGroup("TV_Heartlist-heartbeat") ?: "c") == "t2"

    /**
     * When the current play mode is 4, opens the player and resumes playback if the playing
     * state is 2 or 1. Returns whether it handled the call.
     *
     * @param openPlayer opens the player page
     */
    fun playIfRadioMode(openPlayer: () -> Unit): Boolean {
        // Returns true whenever the mode is 4, even when playback is not resumed.
        if (MiscMusicHelper.getCurrentPlayMode(PlayService.getPlayType()) != 4) return false
        openPlayer()
        // The player opens before the playing state is checked.
        if (PlayService.getPlayingState() == 2 ||
            PlayService.getPlayingState() == 1
        ) {
            PlayService.playMusic()
        }
        return true
    }

    private var enabled: Boolean = false

    fun getEnabled(): Boolean = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
