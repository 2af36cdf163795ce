/*
 * Decides when a chosen play quality conflicts with another setting and resolves the conflict,
 * using an exclusion table read from the app's custom config. getExclusionMap parses that config
 * into a map from an integer quality key to a JSON array of excluded values.
 * switchFromExcludedQuality checks the array for the current audio effect and, on a match, turns
 * the effect off. changeExcludedQuality checks the array for a layer mode and, on a match, moves
 * playback to another quality. The config is re-read on every call, and no state is kept between
 * calls.
 */
package com.netease.cloudmusic.tv.capability

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.QualityUtils
import com.netease.cloudmusic.utils.getCurrentMusicInfo
import com.netease.cloudmusic.utils.sendServiceMessage
import com.netease.cloudmusic.utils.quality.QualityHelper

class QualityAnimExclusion {
    companion object {
        fun switchFromExcludedQuality(
            qualityType: QualityType, function: (() -> Unit)?
        ): Boolean {
            // The config is parsed on each call, and a null or empty map returns false with no
            // side effects.
            val exclusionMap = getExclusionMap()
            if (exclusionMap.isNullOrEmpty()) return false
            // k is the class name of the last player page, and only the three video player
            // fragments tested below take part in the exclusion.
            val k =
                TvSpUtils.getPlayerLastPageMode()
            if ((k == TvDiscVideoPlayerFragment::class.java.name || k == TvImmersiveVideoPlayerFragment::class.java.name || k == TvLyricVideoPlayerFragment::class.java.name) && exclusionMap.keys.contains(
                    qualityType.quality
                )
            ) {
                val list = exclusionMap[qualityType.quality]
                // A match depends on equals between an element of the JSON array and the value
                // returned by currentEffectType(), so the array must hold values of the same boxed
                // type.
                if (list?.contains(AudioEffectManager.currentEffectType()) == true) {
                    // Switching to the NULL effect id turns the audio effect off before the user
                    // is told about it.
                    AudioEffectManager.switchEffect(AudioEffectType.NULL.typeId())
                    val str =
                        ApplicationWrapper.getInstance()
                            .getString(R.string.effect_closed_for_quality, qualityType.title)
                    ToastUtils.showToast(str)
                    // The callback is skipped while atmosphere listening is enabled, but true is
                    // still returned because the effect has already been switched off.
                    if (!AtmosphereListenHelper.isListenEnabled()) {
                        function?.let {
                            it()
                        }
                    }
                    return true
                }
            }
            return false
        }

        fun changeExcludedQuality(
            layerMode: Int, changeQuality: (QualityType) -> Unit
        ) {
            // This uses the same table as switchFromExcludedQuality, but here the array entries
            // are compared with layerMode rather than with an effect type.
            val exclusionMap = getExclusionMap()
            if (exclusionMap.isNullOrEmpty()) return
            // With no current track, nothing is changed.
            val currentMusicInfo = getCurrentMusicInfo()
            if (currentMusicInfo != null) {
                // The stored setting is converted to a bitrate so it can match the integer keys of
                // the exclusion map.
                val playQuality =
                    QualityHelper.qualityToBitrate(AppSettings.playQuality)
                if (exclusionMap.keys.contains(playQuality)) {
                    val list = exclusionMap[playQuality]
                    if (list?.contains(layerMode) == true) {
                        // name of the quality being left, shown in the toast
                        val str = when (currentMusicInfo.currentBitRate) {
                            3999000 -> QualityHelper.getLevelName(
                                3999000
                            )
                            4099000 -> QualityHelper.getLevelName(
                                4099000
                            )
                            4999000 -> QualityHelper.getLevelName(
                                4999000
                            )
                            else -> ""
                        }
                        // pickQualityValue(0, ...) chooses the replacement from the available
                        // values. It is saved to AppSettings first and then resolved for the
                        // current track by QualityUtils.getPlayQuality.
                        val quality =
                            QualityHelper.pickQualityValue(0, QualityHelper.getQualityValues())
                        AppSettings.playQuality = quality

                        val qualityValue = QualityUtils.getPlayQuality(
                            quality,
                            currentMusicInfo
                        )
                        // The resolved value goes to the service as the first integer argument. It
                        // is the same value that is reported to the caller.
                        sendServiceMessage(
                            260, qualityValue, 0, null
                        )
                        // The title falls back to an empty string when getLevelName has no name
                        // for the value.
                        val qualityType = QualityType(
                            qualityValue,
                            QualityHelper.getLevelName(qualityValue) ?: "",
                        )
                        changeQuality(qualityType)
                        val enterPlayQuality = QualityHelper.getLevelName(qualityValue)
                        // The toast names the quality that was left (str), not the new one.
                        val str2 = ApplicationWrapper.getInstance()
                            .getString(R.string.quality_reset_from, str)
                        ToastUtils.showToast(str2)
                    }
                }
            }
        }

        // quality -> ids that may not be combined with that quality; null when the config is missing or malformed
        fun getExclusionMap(): Map<Int, JSONArray>? {
            // Keys arrive as strings and are turned into Int values; each value is cast to
            // JSONArray. For example, {"5":[1,2]} yields 5 -> [1,2]. A single non-numeric key or
            // non-array value throws, so the whole map is lost, not just that entry.
            return try {
                JSON.parseObject(
                    ServiceFacade.get(ICustomConfig::class.java)
                        .getAppCustomConfig(
                            "YOUR_CUSTOM_CONFIG_KEY",
                            "",
                            "iot#tv_quality_anim_exclusion"
                        ), Map::class.java
                ).entries.associate { (key, value) -> key.toString().toInt() to value as JSONArray }
            } catch (e: Exception) {
                null
            }
        }

    }
}
