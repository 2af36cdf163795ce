/*
 * Describes one zone module: its codes, style, title and an optional list of resources,
 * serializable with a fixed serialVersionUID.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DolbyModuleBaseInfo(
    var cat: String = "",
    var refreshPositionCode: String = "",
    var positionCode: String = "",
    var resources: List<DolbyResource>? = null,
    var style: String = "",
    var title: String = ""
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -171337893614L
    }
}
