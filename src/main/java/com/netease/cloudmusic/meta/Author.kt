/*
 * Serializable record pairing a numeric author with a display name, defaulting to zero and empty.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class Author(
    val author: Long = 0,
    val authorName: String = ""
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000102L
    }
}
