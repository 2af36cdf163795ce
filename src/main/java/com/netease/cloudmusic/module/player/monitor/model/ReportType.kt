package com.netease.cloudmusic.module.player.monitor.model

/**
 * 上报类型
 * Report type
 */
object ReportType{
    /**
     * 播放启动事件
     * Play startup event
     */
    const val AUDIO_STARTUP = "audioStartup"

    /**
     * 播放事件
     * Play event
     */
    const val AUDIO_PLAY = "audioPlay"

    /**
     * 播放挂起事件
     * Play pending event
     */
    const val AUDIO_PENDING = "audioPending"
    /**
     * 播放跳过事件
     * Play skip event
     */
    const val AUDIO_SKIP = "audioSkip"

    /**
     * 音乐播放错误事件
     * Music play error event
     */
    const val AUDIO_PLAY_ERROR = "audioPlayError"

    /**
     * 音乐播放打断事件
     * Music play interrupt event
     */
    const val AUDIO_PLAY_INTERRUPT = "audioPlayInterrupt"

}
