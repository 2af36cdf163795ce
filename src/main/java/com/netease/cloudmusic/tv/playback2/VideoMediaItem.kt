package com.netease.cloudmusic.tv.playback2

/**
 * 视频播放意图
 * @param id 唯一标识
 * @param url 播放地址
 * @param headers HTTP Headers（可选）
 * @param bitrate 码率（可选）
 * @param sourceSizeBytes 源文件大小（bytes，可选）
 * @param sourceDurationMs 源文件时长（ms，可选）
 * @param loop 是否循环
 * @param muted 是否静音
 */
data class VideoMediaItem(
    val id: String,
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val bitrate: Int = 0,
    val sourceSizeBytes: Long = 0L,
    val sourceDurationMs: Long = 0L,
    val loop: Boolean = true,
    val muted: Boolean = true
)
