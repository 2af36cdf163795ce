package com.netease.cloudmusic.playback

/**
 * The AI (heart-beat) mode state the play service sends with message 802: whether its songs are
 * loading, whether loading failed, and whether the first song is playing, which ends loading.
 */
data class AiModeStatus(
    val isLoading: Boolean,
    val hasError: Boolean,
    val isFinished: Boolean,
)
