/*
 * Works out the effective on/off state of each volume-balance switch from the config in switchInfo
 * and the values stored in AudioEffectPrefs. When single.show is true, the single switch takes
 * over: the song and dj getters then follow the loudness pref, or single.switchOn if no pref is
 * stored. Otherwise each getter uses its own stored pref key if present, then the config's
 * switchOn, then a DEF_ constant. getSongVolumeMax builds on getSongSwitchOn, so a change to the
 * song rule also changes the max-volume result.
 */
package com.netease.cloudmusic.module.player.meta

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.module.player.special.AudioEffectPrefs
import java.io.Serializable

@Keep
@Suppress("unused")
class VolumeBalanceConfigModel : Serializable {

    companion object {
        private const val serialVersionUID: Long = -97442829

        const val TYPE_FROM_CONFIG_CENTER = 0
        const val TYPE_FROM_SERVER = 1
        const val TYPE_FROM_DEF = 2

        const val DEF_SONG_VOLUME_MAX_SHOW = false
        const val DEF_SONG_VOLUME_MAX_SWITCH_ON = false

        const val DEF_SINGLE_SHOW = false
        const val DEF_SINGLE_SWITCH_ON = true

        const val DEF_SONG_SWITCH_ON = false
        const val DEF_DJ_SWITCH_ON = false
    }

    var switchInfo: SwitchInfo? = null
        set(value) {
            field = value
        }
    var tipInfo: JSONObject? = null
        set(value) {
            field = value
        }

    /**
     * A missing switchInfo gives false. If single.show is true, an unset single.switchOn counts as
     * true, so dj then matches the single switch rather than its own dj entry.
     */
    fun getDjSwitchOn(): Boolean {
        if (switchInfo == null) {
            return DEF_DJ_SWITCH_ON
        }
        val show = switchInfo?.single?.show
        if (show == true) {
            return if (AudioEffectPrefs.hasLoudnessKey()) {
                AudioEffectPrefs.isLoudnessEnabled()
            } else {
                switchInfo?.single?.switchOn ?: true
            }
        } else {
            return if (AudioEffectPrefs.hasDjVoiceBalance2Key()) {
                AudioEffectPrefs.isDjVoiceBalance2Enabled()
            } else {
                switchInfo?.dj?.switchOn ?: DEF_DJ_SWITCH_ON
            }
        }
    }

    fun getSingleShow(): Boolean {
        return switchInfo?.single?.show ?: DEF_SINGLE_SHOW
    }

    /**
     * Unlike the song and dj getters, there is no switchInfo null check. A null config, or
     * single.show not true, returns true (DEF_SINGLE_SWITCH_ON).
     */
    fun getSingleSwitchOn(): Boolean {
        val show = switchInfo?.single?.show
        if (show == true) {
            return if (AudioEffectPrefs.hasLoudnessKey()) {
                AudioEffectPrefs.isLoudnessEnabled()
            } else {
                switchInfo?.single?.switchOn ?: DEF_SINGLE_SWITCH_ON
            }
        } else {
            return DEF_SINGLE_SWITCH_ON
        }
    }

    fun getSongSwitchOn(): Boolean {
        if (switchInfo == null) {
            return DEF_SONG_SWITCH_ON
        }
        val show = switchInfo?.single?.show
        if (show == true) {
            return if (AudioEffectPrefs.hasLoudnessKey()) {
                AudioEffectPrefs.isLoudnessEnabled()
            } else {
                switchInfo?.single?.switchOn ?: true
            }
        } else {
            return if (AudioEffectPrefs.hasVoiceBalance2Key()) {
                AudioEffectPrefs.isVoiceBalance2Enabled()
            } else {
                switchInfo?.song?.switchOn ?: DEF_SONG_SWITCH_ON
            }
        }
    }

    /**
     * Falls back to DEF_SONG_VOLUME_MAX_SWITCH_ON, which is false, the same as
     * DEF_SONG_VOLUME_MAX_SHOW.
     */
    fun getSongValueMaxShow(): Boolean {
        return switchInfo?.songVolumeMax?.show ?: DEF_SONG_VOLUME_MAX_SWITCH_ON
    }

    /**
     * All four conditions must hold. For example, single.show=false, song.show=true, song switch
     * on and songVolumeMax.show=true give the stored max-volume pref, or songVolumeMax.switchOn,
     * or false. If any condition fails, the result is false whatever the pref says.
     */
    fun getSongVolumeMax(): Boolean {
        return if (switchInfo?.single?.show != true &&
                switchInfo?.song?.show == true &&
                getSongSwitchOn() &&
                switchInfo?.songVolumeMax?.show == true) {
            if (AudioEffectPrefs.hasMaxVolumeBalanceKey()) {
                AudioEffectPrefs.isMaxVolumeBalanceEnabled()
            } else {
                switchInfo?.songVolumeMax?.switchOn ?: DEF_SONG_VOLUME_MAX_SWITCH_ON
            }
        } else {
            false
        }
    }

    /**
     * Stays -1 until a caller assigns it; nothing in this class reads it.
     */
    var log_data_from: Int? = -1
        set(value) {
            field = value
        }
}
