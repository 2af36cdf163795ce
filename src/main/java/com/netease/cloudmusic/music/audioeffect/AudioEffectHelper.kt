package com.netease.cloudmusic.music.audioeffect

/**
 * What the mode pages of the player call to choose an effect: each call goes to the effect id of
 * the page the player shows (AudioEffectManager), or to the disc / immersive id by name.
 */
object AudioEffectHelper {

    val instance: AudioEffectHelper get() = this

    fun discId(): Long = AudioEffectManager.getDiscEffectId()
    fun immersiveDiscId(): Long = AudioEffectManager.getImmersiveEffectId()
    fun getDiscEffectId(): Long = AudioEffectManager.getDiscEffectId()
    fun getImmersiveEffectId(): Long = AudioEffectManager.getImmersiveEffectId()
    fun setDiscEffectId(id: Long) = AudioEffectManager.setDiscEffectId(id)
    fun setImmersiveEffectId(id: Long) = AudioEffectManager.setImmersiveEffectId(id)

    fun select(id: Long) = AudioEffectManager.setEffectId(id)
    fun selectEffect(id: Long) = AudioEffectManager.setEffectId(id)
    fun setEffect(id: Long) = AudioEffectManager.setEffectId(id)
    fun setEffectId(id: Long) = AudioEffectManager.setEffectId(id)
    fun persistEffectId(id: Long) = AudioEffectManager.setEffectId(id)
    fun currentEffectId(): Long = AudioEffectManager.getEffectId()
    fun getCurrentId(): Long = AudioEffectManager.getEffectId()
}
