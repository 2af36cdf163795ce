/*
 * Serializable value holding height and weight values, a transition flag and a video URL; the
 * fixed serialVersionUID keeps serialized forms matching.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DynamicCoverResult(
    val height: Long,
    val weight: Long,
    val needTransition: Boolean,
    val videoPlayUrl: String
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -24202565527
    }
}
