/*
 * Reads the player-page mode flags from the app's custom configuration service and parses them
 * into a serializable value object, falling back to the constructor defaults when anything goes
 * wrong.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.JsonUtils
import java.io.Serializable

data class RemoteConfig(
    val showVideoMode: Boolean = false,
    val showShowVideoLyric: Boolean = false,
    val showPortraitMode: Boolean = true,
    val showPortraitLyric: Boolean = true
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90000078L

        /**
         * A missing service or a null config result is replaced by an empty JSONObject before
         * parsing. Any exception, including a failed cast of the result to JSONObject, is logged
         * and returns RemoteConfig().
         */
        fun getInstance(): RemoteConfig {
            return try {
                val json = ServiceFacade.get(ICustomConfig::class.java)
                    ?.getAppCustomConfig(
                        "IuRPVVmc3WWul9fT",
                        JSONObject(),
                        "iot#tv_player_page_mode_select"
                    ) as JSONObject?
                    ?: JSONObject()
                JsonUtils.parseObject(RemoteConfig::class.java, json.toJSONString())
            } catch (e: Exception) {
                IotLogger.logError("TvSelectModeDialog", "passer config error")
                RemoteConfig()
            }
        }
    }
}
