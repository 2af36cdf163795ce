/*
 * A serializable playlist summary holding an id, a name, a description, a cover URL, a count, a
 * subscription flag and an alg string, each with a default value.
 */
package com.netease.cloudmusic.recommend.playlist.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CarPlayListDetailVo(
    val id: String? = "",
    val name: String? = "",
    val description: String? = "",
    val coverImgUrl: String? = "",
    val count: Long = 0,
    val subed: Boolean = false,
    val alg: String? = ""
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -82
    }
}
