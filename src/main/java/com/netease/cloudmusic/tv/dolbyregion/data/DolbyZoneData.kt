/*
 * Top-level zone payload: a position code plus an optional list of module infos, each nesting its
 * own resources.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DolbyZoneData(
    var moduleBaseInfos: List<DolbyModuleBaseInfo>? = null,
    var positionCode: String = ""
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000093L
    }
}
