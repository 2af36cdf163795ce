/*
 * Decides from a remote switch and two blocklists whether P2P is on for a given user and channel.
 * loadConfig fetches and parses the config on every call with no caching. On any failure it falls
 * back to the defaults: on, with empty lists.
 */
package com.netease.cloudmusic.network

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import java.io.Serializable

data class TvThunderP2PConfig(
    val openThunderP2P: Boolean = true,
    val p2pUserIdBlackList: List<String> = emptyList(),
    val p2pChannelBlackList: List<String> = emptyList(),
) : INoProguard, Serializable {

    /**
     * Checks run in order: switch, then user id, then channel. For example, with the switch on,
     * user "42" not listed and channel "x" listed, the result is false.
     */
    fun checkIfOpenThunderP2P(currentUserId: String, currentChannel: String): Boolean {
        return if (!openThunderP2P) {
            // 没开
            false
        } else if (p2pUserIdBlackList.contains(currentUserId)) {
            // 用户号在黑名单
            false
        } else {
            // 渠道在黑名单
            !p2pChannelBlackList.contains(currentChannel)
        }
    }

    companion object {

        /**
         * runCatching turns any thrown error into null, and the elvis then supplies the defaults.
         */
        fun loadConfig(): TvThunderP2PConfig = kotlin.runCatching {
            parseConfig(
                ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    JSONObject(),
                    "iot#tv_open_thunder_p2p"
                )
            )
        }.getOrNull() ?: TvThunderP2PConfig()

        /**
         * getBooleanValue yields false for an absent key, hence the containsKey guard so that a
         * missing key means on. Non-string array entries are dropped.
         */
        private fun parseConfig(obj: JSONObject): TvThunderP2PConfig = TvThunderP2PConfig(
            openThunderP2P = obj.getBooleanValue("openThunderP2P").takeIf { obj.containsKey("openThunderP2P") }
                ?: true,
            p2pUserIdBlackList = obj.getJSONArray("p2pUserIdBlackList")?.filterIsInstance<String>() ?: emptyList(),
            p2pChannelBlackList = obj.getJSONArray("p2pChannelBlackList")?.filterIsInstance<String>() ?: emptyList(),
        )

        private const val serialVersionUID = -90023175L
    }

}
