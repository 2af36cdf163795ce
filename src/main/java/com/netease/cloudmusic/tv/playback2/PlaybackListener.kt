package com.netease.cloudmusic.tv.playback2

/**
 * 播放生命周期监听。业务层通过它感知首帧、开始播放和错误结果。
 *
 * 这里只描述播放语义，不暴露 ExoPlayer、MediaCodec 或 SurfaceView 等底层类型。
 */
interface PlaybackListener {
    /** 底层渲染出首帧时触发，适合关闭首屏 loading。 */
    fun onFirstFrame(mediaItem: VideoMediaItem) {}

    /** 上报当前播放进度，单位为毫秒，不小于 0。 */
    fun onPositionChanged(mediaItem: VideoMediaItem, positionMs: Long) {}

    /** 媒体开始播放时触发。 */
    fun onPlaybackStarted(mediaItem: VideoMediaItem) {}

    /** 播放失败且未降级到 Legacy 引擎时触发，调用方可以在这里展示兜底 UI 或记录错误。 */
    fun onError(mediaItem: VideoMediaItem, error: VideoPlaybackError) {}

    /** 媒体播放结束时触发。 */
    fun onPlaybackEnded(mediaItem: VideoMediaItem) {}
}
