/*
 * Resolves the video decode type as 0 default, 1 hard, 2 soft, or -1 when nothing matches. The
 * per-product wear config is asked first, then a per-channel string from the app custom config.
 * Both configs are loaded once and cached in this object for the life of the process.
 */
package com.netease.cloudmusic.tv.setting

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.tv.ui.DeviceInfo
import com.netease.cloudmusic.utils.ChannelUtil
import kotlin.jvm.JvmStatic

object PlayModeHelper {

    private var cachedConfig: JSONObject? = null

    private var cachedWearConfig: VideoWearModeConfig? = null

    /**
     * @return 返回值为 -1 表示未找到解码模式
     */
    @JvmStatic
    fun getDecodeType(): Int {
        // loadConfig never returns null, so this load runs only once.
        if (cachedWearConfig == null) {
            cachedWearConfig = VideoWearModeConfig.loadConfig()
        }

        cachedWearConfig?.let { config ->
            val decodeType = config.checkConfig(DeviceInfo.getProduct(), DeviceInfo.getHardware())
            // A -1 from the wear config means no match there, so the channel map below is checked.
            if (decodeType != -1) {
                return decodeType
            }
        }

        if (cachedConfig == null) {
            // If the service is missing or returns null, the cache becomes an empty object, so the
            // lookup below gives -1 and is never reloaded.
            cachedConfig = ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
                "CUSTOM_CONFIG_APP_KEY_PLACEHOLDER", JSONObject(),
                "iot#iot_video_play_mode_config"
            ) ?: JSONObject()
        }

        // Any value other than the three strings, including no entry for the channel, gives -1.
        val type = when (cachedConfig?.get(ChannelUtil.channel)) {
            "soft" -> {
                2
            }
            "hard" -> {
                1
            }
            "default" -> {
                0
            }
            else -> {
                -1
            }
        }

        return type
    }
}
