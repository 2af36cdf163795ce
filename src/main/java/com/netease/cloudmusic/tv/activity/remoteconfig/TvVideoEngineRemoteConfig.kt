/*
 * Holds video-engine settings fetched from the remote config service, with defaults for each
 * field. It turns them into a VideoEngineConfig. A decoder preference comes first from the user's
 * own decode choice, and otherwise from the play-mode setting. It also maps that preference to the
 * numeric decode type used as the settings default.
 */
package com.netease.cloudmusic.tv.activity.remoteconfig

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.tv.playback2.DecodeMode
import com.netease.cloudmusic.tv.playback2.VideoEngineConfig
import com.netease.cloudmusic.tv.playback2.VideoPlayer
import com.netease.cloudmusic.tv.setting.PlayModeHelper
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.video.utils.VideoPlayUtils
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * 视频引擎远端配置。
 */
data class TvVideoEngineRemoteConfig(
    val videoEngineEnabled: Boolean = true,
    val videoEngineMinApi: Int = MIN_SUPPORTED_API,
    val videoEngineDeviceBlacklist: List<String> = emptyList(),
    val videoEngineFallbackEnabled: Boolean = true,
    val videoEnginePauseReleaseEnabled: Boolean? = null,
) : INoProguard, Serializable {

    /**
     * 根据解码偏好返回设置项默认的解码类型：1 硬解，2 软解，0 默认。
     */
    fun defaultSettingDecodeType(): Int {
        // Returns 1 for hardware, 2 for software and 0 for the engine default.
        val decoderPreference = decoderPreference()
        return when (decoderPreference) {
            DecodeMode.PREFER_HARDWARE -> 1
            DecodeMode.PREFER_SOFTWARE -> 2
            DecodeMode.ENGINE_DEFAULT -> 0
            // For AUTOMATIC, the engine config is resolved through VideoPlayer. Only
            // ENGINE_DEFAULT maps to 0, and every other resolved mode maps to 2 (software).
            DecodeMode.AUTOMATIC ->
                when (VideoPlayer.Companion.fromConfig(toVideoEngineConfig())) {
                    DecodeMode.ENGINE_DEFAULT -> 0
                    else -> 2
                }
        }
    }

    fun toVideoEngineConfig(): VideoEngineConfig {
        // The minimum API is raised to at least MIN_SUPPORTED_API: 14 becomes 17, while 21 stays
        // 21. Pause release is on unless the field is explicitly false, so null counts as enabled.
        return VideoEngineConfig(
            videoEngineEnabled,
            maxOf(MIN_SUPPORTED_API, videoEngineMinApi),
            videoEngineDeviceBlacklist.toSet(),
            videoEngineFallbackEnabled,
            decoderPreference(),
            videoEnginePauseReleaseEnabled != false,
        )
    }

    private fun decoderPreference(): DecodeMode {
        val settingDecode = PlayModeHelper.getDecodeType()
        // An explicit user choice wins. Values other than 1 or 2 there mean AUTOMATIC.
        if (VideoPlayUtils.hasUserSelectedVideoDecodeType()) {
            return when (VideoPlayUtils.getVideoDecodeType(settingDecode)) {
                1 -> DecodeMode.PREFER_HARDWARE
                2 -> DecodeMode.PREFER_SOFTWARE
                else -> DecodeMode.AUTOMATIC
            }
        }

        // Without a user choice, AUTOMATIC is never returned. Anything other than 1 or 2 gives
        // ENGINE_DEFAULT.
        return when (settingDecode) {
            1 -> DecodeMode.PREFER_HARDWARE
            2 -> DecodeMode.PREFER_SOFTWARE
            else -> DecodeMode.ENGINE_DEFAULT
        }
    }

    companion object {
        @JvmField
        val serialVersionUID: Long = -90000079L
        private const val TAG = "TvVideoEngineConfig"
        private const val CONFIG_KEY = "iot#tv_player_page_mode_select"
        /**
         * Lowest API level that toVideoEngineConfig allows.
         */
        private const val MIN_SUPPORTED_API = 17

        /**
         * 拉取远端配置，远端异常或缺省时回落默认配置。
         */
        fun loadConfig(): TvVideoEngineRemoteConfig {
            // A null service, a null remote JSON or a null conversion each give the all-default
            // config. Exceptions are logged and also give the default.
            return try {
                ServiceFacade.get(ICustomConfig::class.java)
                    ?.getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), CONFIG_KEY)
                    ?.toJavaObject(TvVideoEngineRemoteConfig::class.java)
                    ?: TvVideoEngineRemoteConfig()
            } catch (e: Exception) {
                IotLogger.warn(TAG, "parse video engine config error: ${e.message}")
                TvVideoEngineRemoteConfig()
            }
        }
    }
}
