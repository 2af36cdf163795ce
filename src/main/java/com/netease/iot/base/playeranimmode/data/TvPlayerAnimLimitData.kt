/*
 * Describes a time window during playback in which the animation mode is switched, with separate
 * dialog data for the start and the end. loadLimitList builds the whole list from app custom
 * config JSON.
 */
package com.netease.iot.base.playeranimmode.data

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.squareup.moshi.Types

import java.io.Serializable

/**
 * 在歌曲播放的某个时间，突然切换动画模式或将动画模式恢复设置项辅助 data
 */
data class TvPlayerAnimLimitData (
    var endData: TvPlayerAnimDialogData? = null,    // 关闭动画时，弹窗样式和内容
    var endTime: Long = 0,
    var id: Int = 0,
    var startData: TvPlayerAnimDialogData? = null,   // 播放动画时，弹窗样式和内容
    var startTime: Long = 0
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90009368L

        /**
         * Never throws. Any exception from the config lookup, the "data" read or the JSON parsing
         * is caught and turned into null, so callers must treat null as "no limits available".
         */
        fun loadLimitList(): List<TvPlayerAnimLimitData>? {
            return try {
                // Asks for the config entry with an empty JSONObject as the fallback, then takes
                // the "data" field as a raw JSON string.
                val json = ServiceFacade.get(ICustomConfig::class.java)
                    .getAppCustomConfig(
                        "IuRPVVmc3WWul9fT",
                        JSONObject(),
                        "iot#tv_player_anim_limit_list"
                    )
                    .getString("data")


                // Describes the generic type List<TvPlayerAnimLimitData> at runtime, because a
                // Moshi adapter for a generic list needs the element type.
                val type = Types.newParameterizedType(
                    MutableList::class.java,
                    TvPlayerAnimLimitData::class.java
                )
                val adapter = MoshiProvider.getMoshi().adapter<List<TvPlayerAnimLimitData>>(type)

                // Parses a JSON array into instances whose properties are matched by name. A JSON
                // null yields null.
                adapter.fromJson(json)
            } catch (e: Exception) {
                null
            }
        }
    }


}
