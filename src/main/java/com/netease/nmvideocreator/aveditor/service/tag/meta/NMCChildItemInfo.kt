/*
 * Serializable record of a numeric type, an id and a content string, all with defaults.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class NMCChildItemInfo(
    var infoType: Int = 0,
    var infoId: String = "",
    var infoData: String = ""//内容
) : Serializable, INoProguard {
}
