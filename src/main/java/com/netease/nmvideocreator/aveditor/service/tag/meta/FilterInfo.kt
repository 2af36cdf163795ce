/*
 * Filter descriptor whose filterType is a plain Int, with FILTER_TYPE_LOOK_UP (0) and
 * FILTER_TYPE_EFFECT (1) as its named values. Intensity defaults to 1f.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

data class FilterInfo(
    val filterId: String?,
    val filterPath: String?,
    val filterType: Int,
    var intensity: Float = DEFAULT_FILTER_INTENSITY,
    var name: String = ""
) {
    companion object {
        const val FILTER_TYPE_LOOK_UP = 0
        const val FILTER_TYPE_EFFECT = 1
        const val DEFAULT_FILTER_INTENSITY = 1f
    }
}
