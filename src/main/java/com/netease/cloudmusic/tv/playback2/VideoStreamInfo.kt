/*
 * Plain record of stream details; every field defaults to null, zero or UNKNOWN.
 */
package com.netease.cloudmusic.tv.playback2

data class VideoStreamInfo(
    val mimeType: String? = null,
    val bitrateBps: Int = 0,
    val height: Int = 0,
    val decoderMode: DecoderType = DecoderType.UNKNOWN,
    val cacheHitBytes: Long = 0L
)
