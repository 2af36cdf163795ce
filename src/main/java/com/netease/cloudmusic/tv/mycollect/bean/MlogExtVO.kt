/*
 * Holds an artist name and play count, each with a default so no-argument construction works.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MlogExtVO(
    val artistName: String = "",
    val playCount: Int = 0,
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000038
    }
}
