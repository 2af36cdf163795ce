/*
 * Carries an optional Radio and a play count for one creative; the count defaults to zero when
 * absent.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CreativeExtInfoVO(
    val radio: Radio? = null,
    val playCount: Long = 0L,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -8590605267970536662L
    }
}
