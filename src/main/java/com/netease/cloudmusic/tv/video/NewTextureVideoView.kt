/*
 * Extends a TextureView-based video view with the same hide and show pause-resume logic,
 * loop-as-restart handling and error retry as the surface variant, and adds an optional
 * center-crop mode. Center crop comes from a layout attribute or from setCenterCrop. When it is
 * on, the view measures from the video size, and a scale matrix is recomputed whenever the texture
 * or the video size changes. doOnInVisible stores the playing flag, time and position, which
 * doOnVisible and onSurfaceTextureAvailable use to restart and seek back. A destroyed texture
 * stops and releases the player unless suppressDetach is set.
 */
package com.netease.cloudmusic.tv.video

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.iot.R
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.module.player.datasource.IDataSource
import com.netease.cloudmusic.video.utils.VideoPlayUtils

/**
 * Texture提供视频播放视图
 */
open class NewTextureVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextureVideoView(context, attrs, defStyleAttr) {

    companion object

    /**
     * One-shot start position handed to the seek-on-prepare field by setVideoDataSource; 0 means
     * none.
     */
    var resumePlayPosition = 0

    /**
     * 为4时，onPrepared之后暂停播放
     */
    var resumePlayState = 0

    /**
     * The base detach is skipped while suppressDetach is true, and the flag is reset on that same
     * call.
     */
    override fun detachPlayer() {
        if (!suppressDetach) super.detachPlayer()
        if (suppressDetach) suppressDetach = false
    }

    /**
     * Each loop end reports complete, pauses, seeks to 0, resumes, then reports restart, in that
     * order.
     */
    override fun onLoopPlay() {
        loopPlayCallback?.onLoopComplete()
        // 处理loop变成单曲循环
        mVideoPlayManager.pause(false)
        mVideoPlayManager.seekTo(0, true)
        mVideoPlayManager.resume(false)
        loopPlayCallback?.onLoopRestart()
    }

    /**
     * Runs the base attach without the override below, so the view's visibility is not forced to
     * VISIBLE.
     */
    fun superOnAttachedToWindow() {
        super.onAttachedToWindow()
    }

    fun superOnDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * True only if doOnInVisible or onDetachView saw the video playing; doOnVisible does nothing
     * otherwise.
     */
    private var wasPlaying = false
    var prePausePosition: Int = 0
    private var pauseTime: Long = 0

    /**
     * 暂停播放前保存状态
     */
    fun doOnInVisible() {
        AppLogger.trace("sb-video-test", "when doOnInVisible: ${mVideoPlayManager.getPlayerStatus()}")
        // Unlike the surface view, this reads isPlaying alone, without also requiring the playback
        // state.
        wasPlaying = isPlaying // this could be in any state currently, not just playing
        pauseTime = System.currentTimeMillis()
        if (isInPlaybackState) {
            prePausePosition = currentPosition // remember where we are
        }
        if (wasPlaying) {
            keepScreenOn = false
            mVideoPlayManager.pause(true)
        }
    }

    /**
     * 恢复播放前判断状态，[resumePlayHandler]收到暂停时的时间戳，返回false时保持暂停
     */
    fun doOnVisible(resumePlayHandler: ((pauseTime: Long) -> Boolean)? = null, reuseChecker: (() -> Boolean)? = null) {
        AppLogger.trace("sb-video-test", "when doOnVisible:${mVideoPlayManager.getPlayerStatus()}")
        if (wasPlaying) {
            val LOG_TAG = "doOnVisible"
            AppLogger.trace(LOG_TAG, "preIsPlaying = $wasPlaying")
            // When the handler returns false, the view stays paused and the saved position is
            // dropped.
            if (resumePlayHandler != null && resumePlayHandler(pauseTime).not()) {
                AppLogger.trace(LOG_TAG, "pause")
                pause()
                prePausePosition = 0
                return
            }
            // A player that is still preparing goes to openVideo instead of being started, unlike
            // the surface view.
            if (isInPlaybackState && !isPreparing) {  // when we're stopped but in playback state, then we're simply paused
                AppLogger.trace(LOG_TAG, "isInPlaybackState = $isInPlaybackState")
                keepScreenOn = true
                mVideoPlayManager.start()
                onStartPlay()
                mCurrentState = 3
                mTargetState = 3
                notifyPlaying()
            } else {
                AppLogger.trace(LOG_TAG, "openVideo")
                openVideo()
            }
            // Seeks back only if a position was saved and playback is at or before 0. For example,
            // saved 30000 with current 0 seeks to 30000.
            if (prePausePosition > 0 && currentPosition <= 0) {
                seekToPosition(prePausePosition)
            }
            prePausePosition = 0
        }
    }

    /**
     * Whether the video is shown center-cropped.
     */
    private var centerCrop = false

    /**
     * Reads index 0 of the NewTextureVideoView styleable as the center-crop flag, defaulting to
     * false; the typed array is recycled right after.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NewTextureVideoView, defStyleAttr, 0)
        centerCrop = a.getBoolean(0, false)
        a.recycle()
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it requests a new layout, because
     * onMeasure depends on the mode, and then either applies the crop matrix or resets the
     * transform with null.
     */
    fun setCenterCrop(needCenterCrop: Boolean) {
        if (centerCrop != needCenterCrop) {
            centerCrop = needCenterCrop

            requestLayout()

            if (centerCrop) {
                updateVideoTransform()
            } else {
                setTransform(null)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach makes the view visible again, whatever visibility it had before.
        visibility = View.VISIBLE
    }

    override fun onDetachView() {
        AppLogger.log("NewTextureVideoView", "onDetachView abandonAudioFocus " + context)
        abandonAudioFocus()
        clearDisplay()
        // Saves the playing flag so a later doOnVisible can restart playback.
        wasPlaying = isPlaying

        playerDetachViewCallback?.onDetachView()
    }

    override fun onError(errorStatusCode: Int, httpStatusCode: Int) {
        super.onError(errorStatusCode, httpStatusCode)
        mDataSource?.let {
            val mode: Int =
                VideoPlayUtils.getPlayerMode(it.bitrate, VideoPlayerConfig.getConfig())
            // After the base error handling, only a player mode of 0 for the current source's
            // bitrate leads to retryPlay.
            if (mode == 0) {
                retryPlay()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In crop mode, the measured size follows the parent's spec and uses the video size only
        // when the spec is unspecified, and measureCallback is not called. Otherwise the base
        // measure runs and the callback is notified.
        if (centerCrop) {
            setMeasuredDimension(
                View.getDefaultSize(mVideoWidth, widthMeasureSpec),
                View.getDefaultSize(mVideoHeight, heightMeasureSpec)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // 通知上层View Size变化
            measureCallback?.onMeasured()
        }
    }

    /**
     * Builds a scale matrix around the view center. One axis is scaled up so the stretched texture
     * regains the video's aspect ratio and overflows the view on that axis, which crops its edges;
     * the other axis stays at 1.
     */
    private fun updateVideoTransform() {
        val surfaceViewWidth: Float = width.toFloat()
        val surfaceViewHeight: Float = height.toFloat()
        val contentWidth: Float = mVideoWidth.toFloat()
        val contentHeight: Float = mVideoHeight.toFloat()
        AppLogger.log("TextureVideoView", "surfaceViewWidth=$surfaceViewWidth, surfaceViewHeight=$surfaceViewHeight")
        AppLogger.log("TextureVideoView", "contentWidth=$contentWidth, contentHeight=$contentHeight")
        AppLogger.log("TextureVideoView", "mVideoWidth=$mVideoWidth, mVideoHeight=$mVideoHeight")
        val px: Float
        val py: Float
        // Compares aspect ratios by cross-multiplying. For example, a 1920x1080 view and a
        // 1440x1080 video give 2073600 > 1555200, so px = 1 and py = (1920/1440)/(1080/1080) ≈
        // 1.33, which crops the top and bottom.
        if (surfaceViewWidth * contentHeight > contentWidth * surfaceViewHeight) {
            px = 1F
            py = surfaceViewWidth / contentWidth / (surfaceViewHeight / contentHeight)
        } else {
            px = surfaceViewHeight / contentHeight / (surfaceViewWidth / contentWidth)
            py = 1F
        }
        val transform = Matrix()
        transform.setScale(px, py, surfaceViewWidth / 2, surfaceViewHeight / 2)
        setTransform(transform)
    }

    override fun onPrepared(width: Int, height: Int) {
        super.onPrepared(width, height)
        // A resumePlayState of 4 pauses once, after the base prepare handling, and is then
        // cleared.
        if (resumePlayState == 4) {
            resumePlayState = 0
            pause()
        }
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        super.onSurfaceTextureAvailable(surfaceTexture, w, h)
        // When the texture comes back and the target state is 3, as doOnVisible sets it, playback
        // restarts and the saved position is restored once.
        if (isInPlaybackState && mTargetState == 3) {
            start()
            if (prePausePosition > 0 && currentPosition <= 0) {
                seekToPosition(prePausePosition)
            }
            prePausePosition = 0
        }
    }

    /**
     * With suppressDetach set, the base result is returned and the player is left running.
     * Otherwise the player is stopped synchronously, unbound and released, and true is returned so
     * the TextureView releases the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        if (suppressDetach) {
            return super.onSurfaceTextureDestroyed(surfaceTexture)
        }
        // 同步等待stop结束再销毁surface
        mVideoPlayManager.stopSync(100)
        super.onSurfaceTextureDestroyed(surfaceTexture)
        unbindSurface()
        release()
        return true
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        super.onSurfaceTextureSizeChanged(surfaceTexture, w, h)
        // Recomputes the crop matrix for the new view size.
        if (centerCrop) {
            updateVideoTransform()
        }
    }

    override fun onVideoSizeChanged(w: Int, h: Int) {
        super.onVideoSizeChanged(w, h)
        // Recomputes the crop matrix once the video reports new dimensions.
        if (centerCrop) {
            updateVideoTransform()
        }
    }

    interface MeasureCallback {

        /**
         * onMeasure回调给上层，触发View事件监听
         */
        fun onMeasured()
    }

    interface LoopPlayCallback {

        /**
         * 处理loop变成单曲循环：自动回到开始播放，这里像外层回调
         */
        fun onLoopRestart()

        /**
         * 处理loop变成单曲循环：播放结束，这里像外层回调
         */
        fun onLoopComplete()
    }

    private var suppressDetach: Boolean = false

    private var loopPlayCallback: LoopPlayCallback? = null
    /**
     * Notified after each measure that is not in crop mode.
     */
    private var measureCallback: MeasureCallback? = null

    fun setLoopPlayCallback(loopPlayCallback: LoopPlayCallback) {
        this.loopPlayCallback = loopPlayCallback
    }

    fun setMeasureCallback(measureCallback: MeasureCallback) {
        this.measureCallback = measureCallback
    }

    interface PlayerDetachViewCallback {
        fun onDetachView()
    }

    private var playerDetachViewCallback: PlayerDetachViewCallback? = null

    fun setPlayerDetachViewCallback(playerDetachViewCallback: PlayerDetachViewCallback) {
        this.playerDetachViewCallback = playerDetachViewCallback
    }

    override fun setVideoDataSource(dataSource: IDataSource?) {
        super.setVideoDataSource(dataSource)
        // A pending resume position becomes the seek-on-prepare value after the base setter runs,
        // and is cleared so it applies only to this source.
        if (resumePlayPosition != 0) {
            mSeekWhenPrepared = resumePlayPosition
            resumePlayPosition = 0
        }
    }

}
