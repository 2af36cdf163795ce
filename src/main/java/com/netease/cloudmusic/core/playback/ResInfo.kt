package com.netease.cloudmusic.core.playback

/**
 * An id and version pair; invalid() is true when either one is null or blank.
 */
data class ResInfo(
    var resID: String? = null,
    var resVersion: String? = null
) {
    fun invalid() = resID.isNullOrBlank() || resVersion.isNullOrBlank()
}
