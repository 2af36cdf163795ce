/*
 * Describes one block by code, name and two show-type strings, all defaulting to empty, plus
 * nullable creatives, extra properties and UiElement.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PodcastTabModuleVo(
    val blockCode: String = "",
    val showType: String = "",
    val frontShowType: String = "",
    val blockName: String = "",
    val creatives: List<Creative>? = null,
    val extProperties: ExtProperties? = null,
    val uiElement: UiElement? = null,
) : Serializable, INoProguard {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable while the class shape stays
         * compatible.
         */
        private const val serialVersionUID = -5031657208902711301L
    }
}
