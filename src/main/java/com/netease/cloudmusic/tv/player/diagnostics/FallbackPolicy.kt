/*
 * Pure rules for when a playback error should trigger a fallback, either to the legacy engine or
 * to another decoder.
 */
package com.netease.cloudmusic.tv.player.diagnostics

import com.netease.cloudmusic.tv.playback2.VideoPlaybackError

object FallbackPolicy {
    /** ExoPlayer 播放错误是否应降级到 LegacyPlayer */
    fun shouldFallbackOnError(
        engine: EngineType?,
        alreadyFellBack: Boolean,
        fallbackToLegacy: Boolean,
        error: VideoPlaybackError
    ): Boolean {
        // The alreadyFellBack flag makes this a one-way switch; a null engine yields false.
        return engine == EngineType.EXO
            && !alreadyFellBack
            && fallbackToLegacy
            && error.isRecoverable
    }

    /** 解码器类错误是否应尝试解码器降级 */
    fun shouldFallbackOnDecoderError(
        decoderFallbackEnabled: Boolean,
        error: VideoPlaybackError
    ): Boolean {
        return decoderFallbackEnabled && error.category == VideoPlaybackError.ErrorCategory.DECODER
    }
}
