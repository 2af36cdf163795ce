/*
 * Crops, trims, scales and re-encodes a video on a background coroutine by driving a native editor
 * handle through the AVProcessor calls. asyncCropVideo returns a CropVideoTask at once, and the
 * launched coroutine later fills in its handle, progress job, running flag and return code. A
 * second coroutine polls native progress once a second while process runs. The finally block stops
 * that poller, releases the handle under the task's lock and deletes the pass-log file; cancelCrop
 * takes the same lock, so it can only reset a handle that is still live.
 */
package com.netease.cloudmusic.module.aveditor

import java.io.File

import hint.overlay.HintManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object AVEditorManager : AVProcessor() {

    data class CropVideoParam (
        val videoPath: String, // 原视频文件路径
        val mediaInfo: AVMediaInfo,
        val outputPath: String, // 输出文件路径

        val startTime: Int = 0, // 裁剪起始时间(ms)
        val endTime: Int = mediaInfo.duration, // 裁剪结束时间

        val x: Int, // 裁剪起始点X坐标
        val y: Int, // 裁剪起始点Y坐标
        val width: Int, // 裁剪后视频宽
        val height: Int, // 裁剪后视频高

        val scaleWidth: Int = -1, // 输出视频宽
        val scaleHeight: Int = -1, // 输出视频高

        val discardAudio: Boolean = false // 丢弃原视频中的音频
    )

    /**
     * Shared between the worker coroutine and cancelCrop. A nativeInstance of 0 means there is no
     * live handle, and retCode stays -1 until process returns.
     */
    data class CropVideoTask(
        var nativeInstance: Long = 0,
        var progressJob: Job? = null,
        var running: Boolean = false,
        var retCode: Int = -1
    )

    fun asyncCropVideo(
        param: CropVideoParam,
        scope: CoroutineScope,
        onProgress: ((success: Boolean, progress: Double) -> Unit)? = null): CropVideoTask {

        val task = CropVideoTask()

        scope.launch(Dispatchers.Default) {

            // 屏蔽中间过程，在第二遍处理时输出视频文件
            val passlogFilename = "${param.outputPath}.passLogPrefix"
            val passlogFile = File(passlogFilename)

            var progressCallback: ((success: Boolean, progress: Double) -> Unit)? = null
            var lastProgress = 0.0
            if (onProgress != null) {
                // Successful reports that do not pass the last reported value are dropped, so the
                // listener sees non-decreasing progress; failures pass straight through.
                progressCallback = { success, progress ->
                    if (success) {
                        if (progress > lastProgress) {
                            lastProgress = progress
                            onProgress(true, progress)
                        }
                    } else {
                        onProgress(false, progress)
                    }
                }
            }

            try {
                val nativeInstance = AVEditorManager.init()
                // Published right after init so finally can release it; cancelCrop can reset the
                // instance only once running is set.
                task.nativeInstance = nativeInstance

                AVEditorManager.setVideoSource(nativeInstance, param.videoPath,
                    param.mediaInfo.audio_missing,
                    param.mediaInfo.video_stream_index,
                    param.mediaInfo.audio_stream_index)
                AVEditorManager.setOutputSource(nativeInstance, param.outputPath)
                AVEditorManager.setCrf(nativeInstance, 23)
                AVEditorManager.setVideoCrop(nativeInstance, param.x, param.y, param.width, param.height)
                AVEditorManager.setVideoTrimDuration(nativeInstance, param.startTime, param.endTime)
                AVEditorManager.setVideoScale(nativeInstance, param.scaleWidth, param.scaleHeight)
                AVEditorManager.setForegroundAudioDisable(
                    nativeInstance,
                    if (param.discardAudio) 1 else 0
                )

                // 启动进度计时
                task.progressJob = if (onProgress == null || param.endTime <= param.startTime) {
                    // There is no poller without a listener or when the trim span is zero or
                    // negative, which also keeps the division below from using such a span.
                    null
                } else scope.launch(Dispatchers.Default) {
                    // 每 1s 回调一次进度
                    while (isActive) {
                        val passedTime = AVEditorManager.getProcessProgress(nativeInstance) / 1000
                        // The native value is divided by 1000 with integer division, then by the
                        // trim span in ms. For example, with startTime 2000, endTime 12000 and a
                        // native value of 5,000,000, passedTime is 5000 and progress is 0.5.
                        val progress = passedTime * 1.0 / (param.endTime - param.startTime)
                        progressCallback?.let { it(true, progress) }
                        delay(1000)
                    }
                }
                task.running = true
                AVEditorManager.setPasslogPrefix(nativeInstance, passlogFile.absolutePath)

                val videoFps = param.mediaInfo.video_framerate

                // A scale of -1 or any other non-positive value falls back to the crop size.
                val scaleWidth = if (param.scaleWidth > 0) param.scaleWidth else param.width
                val scaleHeight = if (param.scaleHeight > 0) param.scaleHeight else param.height
                // For example, 720x1280 at 30 fps gives 921600*30/7/1000 ≈ 3949.7, truncated to
                // 3949. The bitrate uses the source frame rate, even though the next line caps the
                // output rate at 25.
                val bitRate = ( scaleWidth * scaleHeight * videoFps / 7.0 / 1000.0
                        ).toInt()
                AVEditorManager.setFramerate(nativeInstance, minOf(param.mediaInfo.video_framerate, 25.0))
                val ret = AVEditorManager.process(nativeInstance, bitRate, 1,
                    param.mediaInfo.audio_bitrate / 1000, 0)
                HintManager.log("asyncCropVideo, ret: $ret")
                task.retCode = ret
                // Only a return code of 0 counts as success and is reported as 1.0; any other code
                // is reported as a failure with 0.0.
                if (ret == 0) {
                    progressCallback?.let { it(true, 1.0) }
                } else {
                    progressCallback?.let { it(false, 0.0) }
                }
            } finally {
                // Zeroed after the finalizer so the instance is finalized once and a later
                // cancelCrop never resets a freed one. Progress polling stops before that.
                task.progressJob?.cancel()
                task.progressJob = null
                // The lock is shared with cancelCrop, so a cancel cannot interleave with the
                // release of the handle.
                synchronized(task) {
                    if (task.nativeInstance != 0L) {
                        AVEditorManager.finalizer(task.nativeInstance)
                        task.nativeInstance = 0
                    }
                    task.running = false
                }
                // The pass-log file is removed whether processing succeeded, failed or threw.
                passlogFile.delete()
            }
        }

        return task
    }

    /**
     * Does nothing unless running is true, that is, before setup sets it or after the finally
     * block clears it. It only resets the handle; finalizing the handle stays with the worker's
     * finally block.
     */
    fun cancelCrop(cropTask: CropVideoTask) = synchronized(cropTask) {
        if ( cropTask.running ) {
            cropTask.progressJob?.cancel()
            cropTask.progressJob = null
            if ( cropTask.nativeInstance != 0L ) {
                reset(cropTask.nativeInstance)
            }
            cropTask.running = false
        }
    }
}
