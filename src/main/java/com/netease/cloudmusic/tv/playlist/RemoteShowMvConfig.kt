/*
 * Reads from the remote custom config whether the TV playlist detail page shows the play-MV entry,
 * parsing the returned JSON into this class on each loadConfig call.
 */
package com.netease.cloudmusic.tv.playlist

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.IotLogger
import java.io.Serializable

/**
 * tv端歌单详情页是否展示播放mv的开关配置
 */
data class RemoteShowMvConfig(
    val showPlayMv: Boolean = true,
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90021381L

        /**
         * A missing service, a non-JSONObject result or a parse error all end in the default
         * instance. Its showPlayMv is true, so any failure keeps the entry shown.
         */
        fun loadConfig(): RemoteShowMvConfig {
            try {
                val jsonObject = ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    JSONObject(),
                    "iot#tv_show_playlist_detail_mv"
                ) as JSONObject? ?: JSONObject()

                return MoshiProvider.getMoshi().adapter(RemoteShowMvConfig::class.java).fromJson(jsonObject.toJSONString())
                    ?: RemoteShowMvConfig()
            } catch (throwable: Exception) {
                IotLogger.logError(
                    "TvSelectModeDialog",
                    "passer config error"
                )
            }

            return RemoteShowMvConfig()
        }

    }
}
