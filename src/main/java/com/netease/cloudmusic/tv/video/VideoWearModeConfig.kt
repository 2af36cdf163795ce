/*
 * Decides a video wear-mode code for a device. loadConfig fetches the remote config for the app
 * channel, falling back first to the built-in table and then to an empty instance. checkConfig
 * then looks up the product name, then the hardware name, then the channel value.
 */
package com.netease.cloudmusic.tv.video

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.RetrofitFactory
import com.netease.cloudmusic.utils.AppUtils
import java.io.Serializable

data class VideoWearModeConfig(
    val product: Map<String, String>? = null,
    val hardWear: Map<String, String>? = null,
    val channel: String? = null
) : INoProguard, Serializable {

    // Product match wins over hardware match; the channel value is the fallback.
    fun checkConfig(productName: String, hardWearName: String): Int {
        // An unrecognized value maps to -1 and falls through to the next lookup; e.g.
        // "Product_z6bx" gives "soft", so 2 is returned.
        this.product?.get(productName)?.run { getType(this) }?.takeIf { it != -1 }?.let { return it }
        this.hardWear?.get(hardWearName)?.run { getType(this) }?.takeIf { it != -1 }?.let { return it }
        // The channel value is returned even when it maps to -1.
        this.channel?.run { return getType(this) }
        return -1
    }

    private fun getType(type: String): Int {
        return when (type) {
            "default" -> 0
            "hard" -> 1
            "soft" -> 2
            else -> -1
        }
    }

    companion object {
        /**
         * Only the "xgimi" channel has a built-in entry.
         */
        private val defaultConfig: MutableMap<String, VideoWearModeConfig> = mutableMapOf(
            "xgimi" to VideoWearModeConfig(product = mutableMapOf("Product_fanta_H" to "soft",
                "Product_z6bx" to "soft"),
                hardWear = mutableMapOf("M7221" to "soft", "Amlogic" to "soft"),
                channel = "hard")
        )

        fun getDefaultConfig(): Map<String, VideoWearModeConfig> = defaultConfig

        fun loadConfig(): VideoWearModeConfig {
            // Any exception from fetching, reading the channel entry or parsing becomes null.
            val config = runCatching {
                val params = JSONObject()

                val type = "iot#iot_video_play_mode_by_product_config"

                val response =
                    ServiceFacade.get(ICustomConfig::class.java)
                        .getAppCustomConfig("IuRPVVmc3WWul9fT", params, type)
                        .getJSONObject(AppUtils.channel).toString()

                RetrofitFactory.createMoshi().adapter(VideoWearModeConfig::class.java).fromJson(response)
            }.getOrNull()

            // An empty config holds only nulls, so its checkConfig returns -1.
            return config ?: getDefaultConfig()[AppUtils.channel] ?: VideoWearModeConfig()
        }
    }
}
