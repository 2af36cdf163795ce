/*
 * Describes one item in a module: titles, cover and target URLs, play count, duration and an
 * optional privilege, each defaulting to empty, zero or null.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import java.io.Serializable

data class DolbyResource(
    var duration: Long = 0,
    var mainTitle: String = "",
    var playCount: Long = 0,
    var resourceId: String = "",
    var resourceType: String = "",
    var subTitle: String = "",
    var targetUrl: String = "",
    var coverUrl: String = "",
    var privilege: SongPrivilege? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90015253L
    }
}
