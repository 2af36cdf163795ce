/*
 * Shows one player fragment in a container and replaces it when a different player type is
 * requested, creating a fresh fragment each time. currentType and currentPlayer are updated before
 * the transaction is committed, so they name the requested player even before the fragment is
 * attached. The companion builds the VIP and quality badges shown for a track.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.meta.metainterface.ISimpleMusicInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.quality2.QualityTypes
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager

class PlayerSwitcher {
    var currentPlayer: PlayerActions? = null
        private set
    
    var currentType: PlayerType? = null
        private set
    
    enum class PlayerType {
        DISC_VIDEO_PLAYER,
        IMMERSIVE_DISC_PLAYER
    }
    
    fun switchPlayer(type: PlayerType, fragmentManager: FragmentManager, container: ViewGroup) {
        // Requesting the current type does nothing, so the attached fragment keeps its state; the
        // first call always proceeds because currentType starts null.
        if (type == currentType) return
        
        currentType = type
        currentPlayer = when(type) {
            PlayerType.DISC_VIDEO_PLAYER -> TvDiscVideoPlayerFragment.newInstance()
            PlayerType.IMMERSIVE_DISC_PLAYER -> TvImmersiveVideoPlayerFragment.newInstance()
        }
        
        currentPlayer?.let { player ->
            fragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.au, R.anim.av)
                // The cast requires every PlayerActions created above to be a Fragment.
                replace(container.id, player as Fragment)
                setReorderingAllowed(true)
                // Allowing state loss lets a switch after onSaveInstanceState go through instead
                // of throwing, but the replacement may be lost if the activity state is restored.
                commitAllowingStateLoss()
            }
        }
    }


    companion object {
        /**
         * Returns an empty list when quality is null; otherwise always two slots, VIP first and
         * quality second, either of which may be null. Without musicInfo the currently playing
         * track from PlayerManager is used.
         */
        fun buildBadges(size: Int, musicInfo: ISimpleMusicInfo? = null, quality: QualityType? = null): List<Drawable?> {
            if (quality == null) return emptyList()
            val info = musicInfo ?: GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
            return run {
                // Full MusicInfo needs the VIP flag and a false isDisabledCheck; SimpleMusicInfo
                // shows VIP for VIP songs or for a Program that is paid and not purchased.
                val vipBadge = when (info) {
                    is MusicInfo -> if (info.isVipMusicButNotQQ && !isDisabledCheck()) TagDrawable2(2, "VIP") else null
                    is SimpleMusicInfo -> if (info.isVipSong || ((info as? Program)?.let { it.isFeeType && !it.isPurchased } == true)) TagDrawable2(2, "VIP") else null
                    else -> null
                }
                // A trial quality never gets a badge, and when isDisabledCheck is true the badge
                // also needs the session's isTvWhateverVip; otherwise takeIf turns it into null.
                val qualityBadge = when(quality.quality) {
                    1999000 -> TagDrawable2(2, "Hi-Res")
                    // This quality shows a drawable instead of text.
                    2999000 -> TagDrawable2(2, "", ResourceHelper.getDrawable(R.drawable.a11))
                    else -> TagDrawable2(2, quality.title)
                }.takeIf { quality != QualityTypes.getTrialQuality() && if (isDisabledCheck()) {
                    // 直接检测权益
                    Session.getInstance().isTvWhateverVip
                }else {
                    true
                } }
                listOf(vipBadge, qualityBadge)
            }
        }
    }
}
