/*
 * Crops, trims and optionally rescales a video by configuring an AVProcessor handler, then
 * encoding with a bitrate derived from the output size and frame rate. When both a scope and a
 * callback are given, a coroutine polls the handler's progress while encoding runs. Every exit,
 * including thrown errors, cancels that poller, finalizes the handler and deletes the pass log
 * file.
 */
package com.netease.cloudmusic.module.aveditor

import android.annotation.SuppressLint
import java.io.File
import hint.overlay.HintManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * AVEditor 音视频编辑相关内容
 */
object AVEditor : AVProcessor() {

    /**
     * 裁剪视频
     *
     * @param startTime 裁剪视频的开始时间
     * @param endTime 裁剪视频的结束时间
     * @param x 对应X轴偏移像素点 ( 原始视频像素点为准 )
     * @param y 对应Y轴偏移像素点 ( 原始视频像素点为准 )
     * @param width 裁剪视频的宽度参数
     * @param height 裁剪视频的高度参数
     * @param scaleWidth 裁剪后对应生成视频的宽度
     * @param scaleHeight 裁剪后对应生成视频的高度
     */
    @SuppressLint("MagicNumberError")
    fun cropVideo(
        videoPath: String, mediaInfo: AVMediaInfo, outputPath: String,
        startTime: Int = 0, endTime: Int = mediaInfo.duration,
        x: Int, y: Int, width: Int, height: Int, scaleWidth: Int = -1, scaleHeight: Int = -1,
        discardAudio: Boolean = false,
        scope: CoroutineScope? = null, onProgress: ((progress: Double) -> Unit)? = null
    ): Int {
        val handler = init()
        // The pass log path is the output path with ".passLogPrefix" appended; it is deleted on
        // success and on failure.
        val passlogPrefix = File("$outputPath" + ".passLogPrefix")
        var progressJob: Job? = null
        val targetFps: Double
        val targetWidth: Int
        try {
            setVideoSource(handler, videoPath,
                mediaInfo.audio_missing,
                mediaInfo.video_stream_index,
                mediaInfo.audio_stream_index
            )
            setOutputSource(handler, outputPath)
            setCrf(handler, 23)
            setVideoCrop(handler, x, y, width, height)
            setVideoTrimDuration(handler, startTime, endTime)
            setVideoScale(handler, scaleWidth, scaleHeight)
            setForegroundAudioDisable(handler, if (discardAudio) 1 else 0)
            // Progress is reported only when both the callback and the scope are supplied.
            if (onProgress != null && scope != null) {
                progressJob = scope.launch(Dispatchers.Default) {
                    var skipNum = 0
                    while (isActive) {
                        // Integer division by 1000 puts the value on the same scale as the endTime
                        // - startTime span it is compared with.
                        val progress = getProcessProgress(handler) / 1000
                        // 判断是否是同一个帧进来做处理
                        if (progress >= skipNum && progress < endTime - startTime) {
                            // Progress is reported only when it has not fallen behind the last
                            // reported value and is still inside the span. For example, a trim
                            // from 10 to 70 with progress 30 reports 30 / 60 = 0.5.
                            onProgress(progress * 1.0 / (endTime - startTime))
                            delay(1000)
                            skipNum = progress
                        }
                    }
                }
            }
            setPasslogPrefix(handler, passlogPrefix.absolutePath)
            targetFps = mediaInfo.video_framerate
            // Non-positive scale values, including the default -1, fall back to the crop size.
            targetWidth = if (scaleWidth > 0) scaleWidth else width
        } catch (e: Throwable) {
            progressJob?.cancel()
            finalizer(handler)
            passlogPrefix.delete()
            throw e
        }
        val targetHeight = if (scaleHeight > 0) scaleHeight else height
        // For example, 720x1280 output at 25 fps gives 720 * 1280 * 25 / 7 / 1000 ≈ 3291. This
        // uses the source frame rate, not the capped one.
        val targetVideoBitrate = (targetWidth * targetHeight * targetFps / 7.0 / 1000).toInt()
        val processResult = try {
            // Output frame rate is capped at 25, so a 30 fps source is encoded at 25.
            setFramerate(handler, minOf(targetFps, 25.0))
            val result = process(
                handler, targetVideoBitrate, 1, mediaInfo.audio_bitrate / 1000, 0
            )
            progressJob?.cancel()
            HintManager.log("DI1744, cropVideo.171200, ret: $result")
            result
        } catch (e: Throwable) {
            progressJob?.cancel()
            finalizer(handler)
            passlogPrefix.delete()
            throw e
        }
        // Success-path cleanup runs only after processResult is captured.
        finalizer(handler)
        passlogPrefix.delete()
        return processResult
    }
}
