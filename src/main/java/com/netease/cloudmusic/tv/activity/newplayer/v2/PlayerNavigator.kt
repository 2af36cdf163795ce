/*
 * Handles the back key and player exit for the TV player on the main activity, and decides when
 * quick-listen auto-play starts. Two flags, autoPlayed and userStopped, are shared by exitPlayer,
 * onUserStop and isExitPending. onUserStop sets both flags, and after that isExitPending can no
 * longer block exitPlayer.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.view.KeyEvent
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper

class PlayerNavigator(private val activity: MainActivity) {
    /**
     * Once true, exitPlayer auto-plays again only when the playing list is null or empty.
     */
    private var userStopped = false
    private var autoPlayed = false

    fun handleBackKey(keyCode: Int, controller: TvPlayerController): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed in both branches. If the controls are hidden, the first press only
            // shows them, and the back action runs through the callback given to showControls.
            if (controller.isControlsVisible()) {
                activity.onBackPressed()
            } else {
                controller.showControls({
                    activity.onBackPressed()
                })
            }
            return true
        }
        return false
    }

    fun setOverlayVisible(visible: Boolean) {
        activity.setHomeVisible(visible)
    }

    fun resetPlayer(playerLogicCore: TvPlayerPresenter) {
        playerLogicCore.playerControllerHelper.cancelAutoHide()
    }

    fun exitPlayer(
        playerLogicCore: TvPlayerPresenter,
        callBack: () -> Unit
    ) {
        playerLogicCore.playerControllerHelper.showControls({})
        playerLogicCore.playerControllerHelper.resetAutoHideTimer()
        // The callback runs before the pending check, so it fires even when the auto-play step is
        // skipped.
        callBack()
        if (isExitPending()) return
        if (QuickListenPlay.isAbTestT2() || autoPlayed) {
            val playingMusicList = PlayService.getPlayingMusicList()
            // Example: on the first exit userStopped is false, so auto-play runs and sets the
            // flag. On a later exit with songs still queued, nothing is started.
            if (playingMusicList.isNullOrEmpty() || !userStopped) {
                QuickListenPlayHelper.tryAutoPlay()
                userStopped = true
            }
        }
    }

    fun onUserStop() {
        autoPlayed = true
        QuickListenPlay.markSplashPlayed()
        setOverlayVisible(false)
        QuickListenPlayHelper.tryAutoPlay()
        userStopped = true
    }

    /**
     * True only when the splash is not marked played, isNotAbTestT2 holds and no auto-play has
     * been recorded here.
     */
    fun isExitPending(): Boolean {
        return if (QuickListenPlay.isSplashPlayed()) {
            false
        } else if (QuickListenPlay.isNotAbTestT2() && !autoPlayed) {
            true
        } else {
            false
        }
    }
}
