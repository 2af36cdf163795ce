/*
 * Serializable paging parameters; deliveryCode and offset are mutable in place, while limit is
 * fixed once constructed.
 */
package com.netease.cloudmusic.tv.atmosphere.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PageParam(
    var deliveryCode: String,
    var offset: Int,
    val limit: Int
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90010989L
    }
}
