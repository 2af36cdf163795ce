package com.netease.cloudmusic.tv.audioeffect.presenter

import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager

/**
 * The sound effect in use, as the effect lists mark it: the id AudioEffectManager keeps as the
 * default cloud effect, -1 while effects are off.
 */
object AudioEffectStateHolder {

    val currentAudioEffectId: Long
        get() = AudioEffectManager.getCloudmusicAeDefault()

    fun currentEffectId(): Long = currentAudioEffectId
    fun currentId(): Long = currentAudioEffectId
    fun getCurrentEffectId(): Long = currentAudioEffectId
}
