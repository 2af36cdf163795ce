package com.netease.cloudmusic.tv.bean

/**
 * Outcome of adding songs to a playlist: the server code, whether it worked, and the message shown
 * when it did not.
 */
data class AddToPlaylistResult(
    val code: Int,
    val result: Boolean,
    val message: String
)
