/*
 * Rectangle given by left-top and right-bottom corner coordinates as Floats, all defaulting to
 * zero.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VideoAreaInfoDTO(
    val leftTopX: Float = 0f,
    val leftTopY: Float = 0f,
    val rightBottomX: Float = 0f,
    val rightBottomY: Float = 0f
) : INoProguard, Serializable {
    companion object {
        /**
         * A fixed serialVersionUID lets compatible field changes keep old serialized data
         * readable.
         */
        private const val serialVersionUID: Long = -90000074
    }
}
