/*
 * Extends a SurfaceView-based video view so playback pauses and resumes as the screen hides and
 * shows it, each loop end becomes pause, seek to zero and resume, and some errors are retried.
 * doOnInVisible records whether playback was running, when it stopped and where. doOnVisible or
 * surfaceCreated later reads those fields to restart and seek back. resumePlayPosition and
 * resumePlayState are one-shot requests, used up when a data source is set and when the player is
 * prepared. Destroying the surface stops and releases the player unless suppressDetach is set.
 */
package com.netease.cloudmusic.tv.video

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import com.netease.cloudmusic.utils.IotLogger as AppLogger
import com.netease.cloudmusic.module.player.datasource.IDataSource
import com.netease.cloudmusic.video.utils.VideoPlayUtils

/**
 * Surface提供视频播放视图
 */
class NewSurfaceVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceVideoView(context, attrs, defStyleAttr) {

    companion object

    /**
     * Start position applied once, to the next data source set through setVideoDataSource; 0 means
     * no seek is requested.
     */
    var resumePlayPosition = 0

    /**
     * 为4时，onPrepared之后暂停播放
     */
    var resumePlayState = 0

    /**
     * While suppressDetach is true, the base detach is skipped and the flag is reset in the same
     * call, so only one detach is suppressed.
     */
    override fun detachPlayer() {
        if (!suppressDetach) super.detachPlayer()
        if (suppressDetach) suppressDetach = false
    }

    /**
     * Loop completion is reported, then the player is paused, seeked to 0 and resumed, and only
     * then is the restart reported, so listeners see complete before restart on every loop.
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
     * Set by doOnInVisible and onDetachView; doOnVisible does nothing unless it is true.
     */
    private var wasPlaying = false
    var prePausePosition: Int = 0
    private var pauseTime: Long = 0

    /**
     * 暂停播放前保存状态
     */
    fun doOnInVisible() {
        // True only when the player is in playback state and playing, so a paused or unprepared
        // video is not resumed later.
        wasPlaying = isInPlaybackState && isPlaying // this could be in any state currently, not just playing
        // The resumePlayHandler of doOnVisible receives this timestamp when deciding whether to
        // resume.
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
        if (wasPlaying) {
            val LOG_TAG = "doOnVisible"
            AppLogger.trace(LOG_TAG, "preIsPlaying = $wasPlaying")
            // When the handler returns false, the view stays paused and the saved position is
            // dropped, so a later surfaceCreated will not seek back.
            if (resumePlayHandler != null && resumePlayHandler(pauseTime).not()) {
                AppLogger.trace(LOG_TAG, "pause")
                pause()
                prePausePosition = 0
                return
            }
            // A player still in playback state is started in place; otherwise openVideo is called
            // to open it again.
            if (isInPlaybackState) {  // when we're stopped but in playback state, then we're simply paused
                AppLogger.trace(LOG_TAG, "isInPlaybackState = $isInPlaybackState")
                keepScreenOn = true
                mVideoPlayManager.start()
                onStartPlay()
                // Both current and target state are set to 3, the value surfaceCreated checks
                // before restarting playback.
                mCurrentState = 3
                mTargetState = 3
                notifyPlaying()
            } else {
                AppLogger.trace(LOG_TAG, "openVideo")
                openVideo()
            }
            // Seeks back only if a position was saved and the player is at or before the start.
            // For example, saved 45000 with current 0 seeks to 45000, while current 45000 seeks
            // nothing.
            if (prePausePosition > 0 && currentPosition <= 0) {
                seekToPosition(prePausePosition)
            }
            // Cleared so the saved position is applied at most once.
            prePausePosition = 0
        }
    }

    override fun onDetachView() {
        AppLogger.log("NewSurfaceVideoView", "onDetachView abandonAudioFocus " + context)
        abandonAudioFocus()
        clearDisplay()
        // Records whether playback was running when the view detached, so a later doOnVisible can
        // restart it.
        wasPlaying = isInPlaybackState && isPlaying

        playerDetachViewCallback?.onDetachView()
    }

    override fun onError(errorStatusCode: Int, httpStatusCode: Int) {
        super.onError(errorStatusCode, httpStatusCode)
        mDataSource?.let {
            val mode: Int =
                VideoPlayUtils.getPlayerMode(it.bitrate, VideoPlayerConfig.getConfig())
            // After the base error handling, only mode 0, computed from the source bitrate and the
            // player config, triggers an automatic retry; other modes leave the error as it is.
            if (mode == 0) {
                retryPlay()
            }
        }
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

    /**
     * When true, the next detachPlayer skips the base detach, and surfaceDestroyed skips the stop
     * and release.
     */
    private var suppressDetach: Boolean = false

    private var loopPlayCallback: LoopPlayCallback? = null

    fun setLoopPlayCallback(loopPlayCallback: LoopPlayCallback) {
        this.loopPlayCallback = loopPlayCallback
    }

    interface PlayerDetachViewCallback {
        fun onDetachView()
    }

    private var playerDetachViewCallback: PlayerDetachViewCallback? = null

    fun setPlayerDetachViewCallback(playerDetachViewCallback: PlayerDetachViewCallback) {
        this.playerDetachViewCallback = playerDetachViewCallback
    }

    fun onEnterBackground() {}

    fun onExitBackground() {}

    override fun onPrepared(width: Int, height: Int) {
        super.onPrepared(width, height)
        // The requested pause runs after the base prepare handling, and the request is cleared so
        // it affects only one prepare.
        if (resumePlayState == 4) {
            resumePlayState = 0
            pause()
        }
    }

    override fun setVideoDataSource(dataSource: IDataSource?) {
        super.setVideoDataSource(dataSource)
        // The base setter runs first; then a pending resume position becomes the seek-on-prepare
        // value and is cleared.
        if (resumePlayPosition != 0) {
            mSeekWhenPrepared = resumePlayPosition
            resumePlayPosition = 0
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        // Restarts only when the player is already in playback state and the target state is 3, as
        // doOnVisible sets it; the saved position is then restored the same way.
        if (isInPlaybackState && mTargetState == 3) {
            start()
            if (prePausePosition > 0 && currentPosition <= 0) {
                seekToPosition(prePausePosition)
            }
            prePausePosition = 0
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // With suppressDetach set, the surface is torn down without stopping or releasing the
        // player.
        if (suppressDetach) {
            super.surfaceDestroyed(holder)
            return
        }
        // 同步等待stop结束再销毁surface
        mVideoPlayManager.stopSync(100)
        super.surfaceDestroyed(holder)
        // The surface is unbound and release is called only after the synchronous stop and the
        // base teardown, in that order.
        unbindSurface()
        release()
    }
}
