/*
 * Pairs an error category with an optional cause; decoder, renderer and initialization errors
 * count as recoverable, while source and unknown errors do not.
 */
package com.netease.cloudmusic.tv.playback2

/**
 * 统一错误模型
 */
data class VideoPlaybackError(
    val category: ErrorCategory,
    val cause: Throwable? = null,
) {
    enum class ErrorCategory {
        SOURCE,
        DECODER,
        RENDERER,
        INITIALIZATION,
        UNKNOWN
    }

    val isRecoverable: Boolean
        get() = category == ErrorCategory.DECODER ||
            category == ErrorCategory.RENDERER ||
            category == ErrorCategory.INITIALIZATION
}
