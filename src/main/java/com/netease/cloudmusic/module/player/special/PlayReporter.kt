package com.netease.cloudmusic.module.player.special

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic
import com.alibaba.fastjson.JSONObject

/**
 * Reports a player event with its values to the statistic service's debug log.
 */
object PlayReporter {

    @JvmStatic
    fun reportPlay(event: String, params: Map<String, Any?>) {
        ServiceFacade.get(IStatistic::class.java)?.logJSONDevBI(event, JSONObject(params))
    }
}
