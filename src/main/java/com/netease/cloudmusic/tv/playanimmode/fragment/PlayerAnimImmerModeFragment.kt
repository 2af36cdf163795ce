/*
 * Immersive variant of the player animation mode picker: it applies a chosen audio effect through
 * AudioEffectHelper and switches between immersive disc and video players. Each switch first saves
 * the target fragment's class name through TvSpUtils, then opens that fragment through
 * playerViewModel. isModeSelected reads that saved name back together with the current effect id,
 * so saving before opening keeps the selection in step with what is shown.
 */
package com.netease.cloudmusic.tv.playanimmode.fragment

import android.os.Bundle
import com.netease.cloudmusic.music.audioeffect.AudioEffectHelper
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode

class PlayerAnimImmerModeFragment : PlayerAnimModeFragment() {

    companion object {
        /**
         * Puts the group key in the arguments Bundle under "GROUP_KEY", so it is restored when the
         * fragment is recreated.
         */
        fun createInstance(groupKey: String): PlayerAnimImmerModeFragment =
            PlayerAnimImmerModeFragment().apply {
                arguments = Bundle().apply {
                    putString("GROUP_KEY", groupKey)
                }
            }
    }

    override fun shouldAutoFocus(): Boolean = false

    override fun setAudioEffectId(id: Long) {
        AudioEffectHelper.setEffect(id)
    }

    override fun switchToVideoPlayer() {
        TvSpUtils.savePlayerLastPageMode(TvImmersiveVideoPlayerFragment::class.java.name)
        playerViewModel.openPlayer(TvImmersiveVideoPlayerFragment::class.java)
    }

    override fun switchToDiscPlayer() {
        TvSpUtils.savePlayerLastPageMode(TvImmersiveDiscPlayerFragment::class.java.name)
        playerViewModel.openPlayer(TvImmersiveDiscPlayerFragment::class.java)
    }

    /**
     * A mode is selected only when both checks pass: its player type matches the last saved page,
     * and its id equals the current effect id; specialType "origin" maps to the disc player, any
     * other value to the video player.
     */
    override fun isModeSelected(mode: PlayerAnimMode): Boolean {
        return (if (mode.specialType == "origin") {
            TvSpUtils.getPlayerLastPageMode() == TvImmersiveDiscPlayerFragment::class.java.name
        } else {
            TvSpUtils.getPlayerLastPageMode() == TvImmersiveVideoPlayerFragment::class.java.name
        }) && mode.id == AudioEffectHelper.currentEffectId()
    }

    override fun coverUrlOf(mode: PlayerAnimMode): String = mode.videoCoverUrl
}
