/*
 * Wraps one video search hit: its VideoInfo resource plus id, position, play count and trace
 * fields.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * The type property defaults to 1, while position defaults to 0.
 */
data class SearchVideoInfo(
    var xHeaderTraceId: String? = null,
    var alg: String? = null,
    var position: Int = 0,
    var id: String? = null,
    var type: Int = 1,
    var resource: VideoInfo? = null,
    var playCount: String? = null) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000128
    }
}
