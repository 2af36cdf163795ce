package com.netease.cloudmusic.music.audioeffect

import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.ui.TvSpUtils

/**
 * The visual effect of the player pages (not the sound effects of audioeffect.manager): the
 * normal pages and the immersive pages each keep their own effect id in LyricEffectStore, and
 * the page the player shows last decides which one is "the" effect.
 */
object AudioEffectManager {

    val LyricEffectStore = com.netease.cloudmusic.music.audioeffect.LyricEffectStore

    private val store get() = com.netease.cloudmusic.music.audioeffect.LyricEffectStore

    private fun onImmersivePage(): Boolean = TvSpUtils.getPlayerLastPageMode().let {
        it == TvImmersiveDiscPlayerFragment::class.java.name || it == TvImmersiveVideoPlayerFragment::class.java.name
    }

    fun getDiscEffectId(): Long = store.discEffectId
    fun setDiscEffectId(id: Long) { store.discEffectId = id }
    fun setDiscEffectId(id: Int) = setDiscEffectId(id.toLong())
    fun getImmersiveEffectId(): Long = store.immersiveEffectId
    fun setImmersiveEffectId(id: Long) { store.immersiveEffectId = id }
    fun setImmersiveEffectId(id: Int) = setImmersiveEffectId(id.toLong())

    fun getEffectId(): Long = if (onImmersivePage()) getImmersiveEffectId() else getDiscEffectId()
    fun setEffectId(id: Long) = if (onImmersivePage()) setImmersiveEffectId(id) else setDiscEffectId(id)

    fun getCurrentModeId(): Long = getEffectId()
    fun selectedModeId(): Long = getEffectId()
    fun getUsingModeId(): Long = getEffectId()

    /** The visualizer of the disc page reads and moves the effect through these two. */
    fun getPosition(): Long = getEffectId()
    fun seekTo(id: Long) = setEffectId(id)

    fun getNormalEffect(): Long = getDiscEffectId()
    fun getImmersiveEffect(): Long = getImmersiveEffectId()
    fun applyNormalEffect(id: Long) = setDiscEffectId(id)
    fun applyImmersiveEffect(id: Long) = setImmersiveEffectId(id)

    fun currentEffectType(): Int = getEffectId().toInt()
    fun switchEffect(type: Int) = setEffectId(type.toLong())

    fun getEffects(): MutableList<EffectCardManager.EffectCardType> = EffectCardManager.getCards() as MutableList<EffectCardManager.EffectCardType>

    fun getEffectName(id: Long): String = EffectCardManager.getCardTitleById(id)
}
