package com.netease.cloudmusic.tv.playback2

import android.os.Build

/**
 * 视频引擎配置
 * @param exoEnabled 是否启用 ExoPlayer
 * @param exoMinApi 最低支持 ExoPlayer 的 API 版本
 * @param deviceBlacklist 设备黑名单
 * @param fallbackToLegacy 是否回退到旧引擎
 * @param decoderPreference 解码模式偏好
 * @param pauseReleaseCodecEnabled 是否在暂停后释放 Codec
 */
data class VideoEngineConfig(
    val exoEnabled: Boolean = true,
    val exoMinApi: Int = Build.VERSION_CODES.JELLY_BEAN_MR1,
    val deviceBlacklist: Set<String> = emptySet(),
    val fallbackToLegacy: Boolean = true,
    val decoderPreference: DecodeMode = DecodeMode.ENGINE_DEFAULT,
    val pauseReleaseCodecEnabled: Boolean = true
)
