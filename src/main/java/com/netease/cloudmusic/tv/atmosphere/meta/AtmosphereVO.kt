/*
 * Serializable wrapper holding one optional RecommendBlockVo under the atmosphere field, null by
 * default.
 */
package com.netease.cloudmusic.tv.atmosphere.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo
import java.io.Serializable

data class AtmosphereVO(
    val atmosphere: RecommendBlockVo? = null
) : INoProguard, Serializable {
    companion object {
        /**
         * Pinned serialization version id.
         */
        private const val serialVersionUID = -90013261L
    }
}
