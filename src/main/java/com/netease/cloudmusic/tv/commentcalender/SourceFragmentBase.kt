/*
 * Serves as the base for splash-screen fragments: it owns the view binding a subclass creates, a
 * pair of chained countdown timers, an optional video player and a tip listener, and it frees them
 * in onDestroy. A subclass calls initCountDownTimers and starts the first timer. When that timer
 * finishes, it starts the second and sets the finished flag that subclasses query. For video,
 * initPlayer must come before loadVideo, since loadVideo uses the player and the mute flag that
 * initPlayer stores.
 */
package com.netease.cloudmusic.tv.commentcalender

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.common.framework2.base.CommonFragment
import com.netease.cloudmusic.tv.activity.remoteconfig.TvVideoEngineRemoteConfig
import com.netease.cloudmusic.tv.playback2.PlaybackListener
import com.netease.cloudmusic.tv.playback2.PlaybackScene
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoPlaybackError
import com.netease.cloudmusic.tv.playback2.VideoPlayer
import com.netease.cloudmusic.utils.IotLogger

abstract class SourceFragmentBase : CommonFragment() {
    /**
     * Returned by getTag4, so subclasses also log under this tag.
     */
    private val tag: String = "SourceFragmentBase"
    private var player: VideoPlayer? = null
    private var listener: CalendarTipView? = null
    private var firstTimer: CountDownTimer? = null
    private var secondTimer: CountDownTimer? = null
    private var timerFinished: Boolean = false
    /**
     * Set by initPlayer and read by loadVideo when it builds the media item.
     */
    private var muted = true
    private var binding: ViewBinding? = null

    companion object {
        /**
         * Maps a type string to a fragment, returning null for any type not listed, so callers
         * must handle an unknown type.
         */
        fun createFragment(type: String): Fragment? {
            return when (type) {
                "COMMENT_CALENDAR" -> {
                    CommentCalenderDialogFragment()
                }

                "AD" -> {
                    AdSourceFragment()
                }

                "CREATIVE" -> {
                    CreativeSourceFragment()
                }

                else -> {
                    null
                }
            }
        }
    }

    protected fun getFirstTimer() = firstTimer

    protected fun getSecondTimer() = secondTimer

    protected fun getTag4() = tag

    protected fun getListener() = listener

    protected fun getBinding() = binding

    abstract fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ViewBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Kept so subclasses can reach it through getBinding until onDestroy clears it.
        binding = createViewBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    /**
     * Releases the player and cancels both timers before the superclass call, so no further timer
     * callbacks arrive after the binding and listener are cleared.
     */
    override fun onDestroy() {
        player?.release()
        player = null
        firstTimer?.cancel()
        secondTimer?.cancel()
        super.onDestroy()
        binding = null
        listener = null
    }

    /**
     * Creates both timers but starts neither; the caller starts the first, and the second runs
     * only after the first finishes. Calling this again cancels and replaces any earlier pair.
     */
    fun initCountDownTimers(
        firstTotalTime: Long,
        secondTotalTime: Long,
        interval: Long = 1000, // 定时器的计时间隔，默认为1000毫秒
        onTimer1end: (() -> Unit)? = null, // 定时器1计时结束回调
        onTimer2end: (() -> Unit)? = null, // 定时器2计时结束回调
        onTimer2Tick: ((millisUntilFinished: Long) -> Unit)? = null, // 定时器2每次计时回调

    ) {
        // 清除之前的定时器实例
        firstTimer?.cancel()
        secondTimer?.cancel()

        // 初始化定时器实例
        firstTimer = object : CountDownTimer(firstTotalTime, interval) {
            override fun onFinish() {
                // 定时器计时结束后的回调
                onTimer1end?.invoke()

                // This is the only place the second timer starts, so if the first timer is
                // cancelled early, the second never runs and the flag stays false.
                getSecondTimer()?.start()
                // Set after the end callback and after the second timer starts, so isTimerFinished
                // turns true only when the first countdown has completed.
                setTimerFinished(true)
            }

            // The first timer reports no ticks; only its end is used.
            override fun onTick(millisUntilFinished: Long) {
            }
        }

        secondTimer = object : CountDownTimer(secondTotalTime, interval) {
            override fun onFinish() {
                // 定时器计时结束后的回调
                onTimer2end?.invoke()
            }

            // Passes the milliseconds left in the second countdown to the tick callback.
            override fun onTick(millisUntilFinished: Long) {
                // 定时器每次计时的回调
                onTimer2Tick?.invoke(millisUntilFinished)
            }
        }
    }

    fun initPlayer(
        rendererContainer: ViewGroup,
        isMute: Boolean,
        firstFrameCallback: (() -> Unit)?,
        playEndCallback: (() -> Unit)?
    ) {
        // Releases any earlier player, so repeated calls do not leave a second one attached.
        player?.release()
        muted = isMute
        // Built for the comment-calendar scene with engine settings from the remote config; only
        // the first-frame and end events reach the caller's callbacks.
        player = VideoPlayer.Builder(requireContext())
            .setScene(PlaybackScene.COMMENT_CALENDAR)
            .setConfig(TvVideoEngineRemoteConfig.loadConfig().toVideoEngineConfig())
            .setListener(object : PlaybackListener {
                override fun onPlaybackStarted(mediaItem: VideoMediaItem) {
                    super.onPlaybackStarted(mediaItem)
                }

                override fun onFirstFrame(mediaItem: VideoMediaItem) {
                    IotLogger.info(
                        tag, "load video first frame"
                    )
                    firstFrameCallback?.invoke()
                }

                override fun onPlaybackEnded(mediaItem: VideoMediaItem) {
                    IotLogger.info(
                        tag, "on complete"
                    )
                    playEndCallback?.invoke()
                }

                override fun onPositionChanged(mediaItem: VideoMediaItem, positionMs: Long) {
                    super.onPositionChanged(mediaItem, positionMs)
                }

                override fun onError(mediaItem: VideoMediaItem, error: VideoPlaybackError) {
                    super.onError(mediaItem, error)
                }
            })
            .build()
        // Attaches the player's rendering to the given container, which CreativeSourceFragment
        // passes as its root view.
        player?.attach(rendererContainer)
    }

    protected fun isTimerFinished() = timerFinished

    fun loadVideo(videoUrl: String) {
        // Does nothing until initPlayer has run; the item id is the URL's hash code, it does not
        // loop, and it is muted according to the flag stored by initPlayer.
        player?.apply {
            setMediaItem(
                VideoMediaItem(
                    id = videoUrl.hashCode().toString(), url = videoUrl, loop = false, muted = muted
                )
            )
            // Prepares and plays at once; callers wait for the listener's first-frame event, not
            // for this call.
            prepare()
            play()
        }
    }

    protected fun setTimerFinished(timerFinished: Boolean) {
        this.timerFinished = timerFinished
    }

    protected fun setListener(listener: CalendarTipView?) {
        this.listener = listener
    }
}
