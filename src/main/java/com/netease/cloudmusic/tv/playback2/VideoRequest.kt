/*
 * Carries one video's source, playback flags and scene, and estimates a bitrate from its size and
 * duration.
 */
package com.netease.cloudmusic.tv.playback2

data class VideoRequest(
    val id: String,
    val url: String,
    val headers: Map<String, String>,
    val bitrate: Int,
    val sourceSizeBytes: Long,
    val sourceDurationMs: Long,
    val loop: Boolean,
    val muted: Boolean,
    val startPaused: Boolean,
    val scene: PlaybackScene
) {
    fun estimateBitrate(defaultDurationMs: Long): Int {
        val duration = if (sourceDurationMs > 0) sourceDurationMs else defaultDurationMs
        // Bytes × 8000 / ms gives bits per second: for example, 1,000,000 bytes over 8000 ms gives
        // 1,000,000. The result is 0 unless both the size and the chosen duration are positive.
        return if (sourceSizeBytes > 0 && duration > 0) {
            (sourceSizeBytes * 8000 / duration).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        } else 0
    }
}
