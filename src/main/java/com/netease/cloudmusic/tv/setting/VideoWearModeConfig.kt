/*
 * Holds decode mode settings for one channel: mode strings keyed by product name and by hardware
 * name, plus one channel-wide mode. loadConfig parses the remote JSON entry for the current
 * channel and falls back to a built-in table, then to an empty config. checkConfig resolves a mode
 * by product, then by hardware, then by channel, and maps the strings to the codes 0, 1 and 2, or
 * -1 for no match.
 */
package com.netease.cloudmusic.tv.setting

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.ChannelUtil
import java.io.Serializable

data class VideoWearModeConfig(
    val product: Map<String, String>? = null,

    val hardWear: Map<String, String>? = null,

    val channel: String? = null,
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90000122L

        /**
         * Built-in fallback keyed by channel name, used only when the remote entry can't be read
         * or parsed.
         */
        private val defaultConfig = mutableMapOf(
            "xgimi" to VideoWearModeConfig(
                product = mutableMapOf(
                    "Product_fanta_H" to "soft",
                    "Product_z6bx" to "soft"
                ),
                hardWear = mutableMapOf(
                    "M7221" to "soft",
                    "Amlogic" to "soft"
                ),
                channel = "hard"
            )
        )

        fun loadConfig(): VideoWearModeConfig {
            // Any exception while fetching, selecting the channel entry or parsing becomes null
            // here instead of propagating.
            val config = runCatching {
                val jsonStr = ServiceFacade.get(ICustomConfig::class.java)
                    .getAppCustomConfig(
                        "CUSTOM_CONFIG_APP_KEY_PLACEHOLDER",
                        JSONObject(),
                        "iot#iot_video_play_mode_by_product_config"
                    )
                    .getJSONObject(ChannelUtil.channel)
                    .toString()
                // fromJson can also return null, which falls through to the defaults like a
                // failure.
                MoshiProvider.createMoshi()
                    .adapter(VideoWearModeConfig::class.java)
                    .fromJson(jsonStr)
            }.getOrNull()
            // E.g. no remote entry and a channel missing from the table give an empty config,
            // whose checkConfig returns -1.
            return config ?: defaultConfig[ChannelUtil.channel] ?: VideoWearModeConfig()
        }
    }

    private fun getType(type: String): Int {
        return when (type) {
            "default" -> 0
            "hard" -> 1
            "soft" -> 2
            else -> -1
        }
    }

    /**
     * @return 返回值为 -1 表示未找到解码模式
     */
    fun checkConfig(productName: String, hardWearName: String): Int {
        // An unknown mode string at product level doesn't stop the search; e.g. an unrecognised
        // product value with hardware mapped to "soft" gives 2.
        product?.get(productName)?.let {
            getType(it).takeIf { type -> type != -1 }?.let { type -> return type }
        }

        hardWear?.get(hardWearName)?.let {
            getType(it).takeIf { type -> type != -1 }?.let { type -> return type }
        }

        // A non-null channel always ends the search here, even when its string is unknown and maps
        // to -1.
        channel?.let { c -> return getType(c) }

        return -1
    }
}
