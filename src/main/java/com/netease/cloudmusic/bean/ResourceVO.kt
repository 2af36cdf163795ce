/*
 * Identifies a resource by id and type, both nullable. Data-class equality compares both fields,
 * and PlayStatusReq.noChange relies on that comparison.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ResourceVO(
    val id: String? = null,
    val type: String? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000038L
    }
}
