/*
 * Wraps a MediaPlayerProxy so that a screen can play one source with little setup, tied to a
 * LifecycleOwner. A single inner ListenerDelegator receives the proxy's state and info callbacks,
 * audio focus events, lifecycle events and network state changes. It logs them and forwards each
 * one to whichever listener the caller bound. It also drives the player itself: it starts playback
 * after prepare, replays on completion, and pauses or resumes around stop/start and focus changes.
 * Callers get an instance from createPlayer, bind listeners, then call setPlaySourceAndPrepare;
 * playback then starts on its own once the proxy reports it is prepared.
 */
package com.netease.cloudmusic.video.easyaudioplayer

import android.content.Context
import android.net.NetworkInfo
import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.base.LifecycleAwarePresenter
import com.netease.cloudmusic.core.listener.NetworkStateListener
import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.media.player.MediaPlayerProxy
import com.netease.cloudmusic.media.player.PlayStatus
import com.netease.cloudmusic.utils.AudioFocusHelper
import com.netease.cloudmusic.utils.ToastUtils
import com.netease.cloudmusic.video.R
import com.netease.cloudmusic.video.config.VideoPlayerConfig
import com.netease.cloudmusic.video.datasource.AssetsDataSource
import com.netease.cloudmusic.video.datasource.playsource.IPlaySource
import com.netease.cloudmusic.video.listener.EasyOnStateChangeListener
import com.netease.cloudmusic.video.listener.EasyOnStateInfoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from createPlayer; config supplies the flags
 * the delegator reads for audio focus, pausing on stop, resuming on start and the network toast.
 */
class EasyMediaPlayer private constructor(private val lifecycleOwner: LifecycleOwner,
                                          private val context: Context, val config:
                                          EasyMediaPlayerConfig) {

    /**
     * Set true by onPause and onStop and false by onStart and onResume; onAudioResume reads it so
     * that regaining audio focus does not restart playback while the owner is stopped.
     */
    private var mIsStop: Boolean = false

    /**
     * One delegator is registered as every kind of listener, so all callbacks pass through one
     * object that can reach this player's fields.
     */
    private val mListenerDelegator: ListenerDelegator = ListenerDelegator()
    /**
     * Built on first use, which happens in onCreate or onDestroy only when config.shouldAudioFocus
     * is set; otherwise the helper is never created.
     */
    private val mAudioHelper: AudioFocusHelper by lazy { AudioFocusHelper(context, mListenerDelegator) }
    /**
     * Although lazy, this is forced during init by the network receiver registration.
     */
    private val mAppGlobalEventManager: IAppGlobalEventManager by lazy { ServiceFacade.get(IAppGlobalEventManager::class.java) }
    /**
     * The proxy is created on first access to any player member, and the apply block wires the
     * delegator for both state and info callbacks before the proxy is handed out.
     */
    private val mMediaPlayer: MediaPlayerProxy by lazy { MediaPlayerProxy().apply {
        setOnStateChangeListener(mListenerDelegator)
        setOnStateInfoListener(mListenerDelegator)
        MediaLog.log("mListenerDelegator: $mListenerDelegator")
    } }

    /**
     * Caller-bound listeners, null until bound; every forwarding call uses a safe call, so events
     * are dropped for a kind that has no listener, and binding again replaces the earlier one.
     */
    private var mAudioFocusChangeListener: AudioFocusHelper.AudioFocusCallback? = null
    private var mStateInfoListener: EasyOnStateInfoListener? = null
    private var mStateListener: EasyOnStateChangeListener? = null

    companion object {
        /**
         * When no config is passed, a default one from EasyMediaPlayerConfig.createConfig is used.
         */
        fun createPlayer(lifecycleOwner: LifecycleOwner, context: Context,
                         config: EasyMediaPlayerConfig =
                                 EasyMediaPlayerConfig.createConfig()): EasyMediaPlayer {
            return EasyMediaPlayer(lifecycleOwner, context, config)
        }
    }

    /**
     * Init runs after the property initializers above, so mListenerDelegator already exists here;
     * the network registration made here is undone only in onDestroy.
     */
    init {
        mListenerDelegator.combindLifeCycleOwner(lifecycleOwner)
        mAppGlobalEventManager.registerNetworkStateReceiver(mListenerDelegator)
    }

    /**
     * Returns the current playback position.
     */
    val currentPosition: Int
        get() = mMediaPlayer.currentPosition

    /**
     * Compares the proxy's playStatus with STATUS_PAUSED, whereas isPlaying asks the proxy
     * directly.
     */
    val isPaused: Boolean
        get() = mMediaPlayer.playStatus == PlayStatus.STATUS_PAUSED

    val isPlaying: Boolean
        get() = mMediaPlayer.isPlaying

    fun bindAudioFocusChangeListener(audioFocusChangeListener: AudioFocusHelper.AudioFocusCallback) {
        mAudioFocusChangeListener = audioFocusChangeListener
    }

    fun bindStateInfoListener(stateInfoListener: EasyOnStateInfoListener) {
        mStateInfoListener = stateInfoListener
    }

    fun bindStateListener(stateListener: EasyOnStateChangeListener) {
        mStateListener = stateListener
    }

    /**
     * Pauses playback. Call [resume] to resume.
     */
    @JvmOverloads
    fun pause(bFadeOut: Boolean = true) {
        // bFadeOut defaults to true, and @JvmOverloads gives Java callers a no-argument overload.
        mMediaPlayer.pause(bFadeOut)
    }

    /**
     * Releases the resources held by the underlying media player.
     */
    fun release() {
        mMediaPlayer.release()
    }

    /**
     * replay
     */
    fun replay(replayPosition: Long = 0) {
        // Pauses, seeks with mode 1, then resumes, all on the current source; the default position
        // 0 restarts from the beginning. onCompleted calls this when the source asks for a replay.
        mMediaPlayer.pause()
        seekTo(replayPosition, 1)
        mMediaPlayer.resume()
    }

    /**
     * Called by setPlaySourceAndPrepare before a new source is set.
     */
    fun reset() {
        mMediaPlayer.reset()
    }

    /**
     * Resumes playback after a pause.
     */
    fun resume() {
        // Both togglePlay and the automatic resume paths for focus and lifecycle go through this
        // method.
        mMediaPlayer.resume(true)
    }

    /**
     * Seeks to specified time position and returns the position actually sought to.
     *
     * @param msec  the offset in milliseconds from the start to seek to
     */
    fun seekTo(msec: Long, mode: Int): Long {
        // The proxy may land somewhere other than msec, so both values are logged and the actual
        // one is returned.
        val realSeekToPosition = mMediaPlayer.seekTo(msec, mode)
        MediaLog.log("seekTo: $msec,  realSeekToPosition: $realSeekToPosition")
        return realSeekToPosition
    }

    /**
     * The order matters: stop if playing, reset, attach the metadata, set the data source, then
     * prepare. Playback does not start here but in onPrepared, once the proxy reports it is
     * prepared.
     */
    fun setPlaySourceAndPrepare(source: IPlaySource) {
        if (isPlaying) {
            stop()
        }
        reset()
        MediaLog.log("setPlaySourceAndPrepare: $source")
        mMediaPlayer.setMediaPlayerMeta(source)
        if (VideoPlayerConfig.shouldOpenVideoLog) {
            MediaPlayerProxy.setLogOpenSwitch(1)
        }

        val url = source.toProxyUrl()
        // Asset URLs are wrapped in an AssetsDataSource built on the application context rather
        // than this.context; every other URL is passed as a string. Both paths pass
        // source.playFlag().
        if (AssetsDataSource.isAssets(url)) {
            val applicationContext = ApplicationWrapper.getInstance().applicationContext
            mMediaPlayer.setDataSourceAsync(AssetsDataSource(applicationContext, url), source.playFlag())
        } else {
            mMediaPlayer.setDataSourceAsync(url, source.playFlag())
        }

        // Prepare completes asynchronously; the delegator's onPrepared starts playback.
        prepareAsync()
    }

    fun setTimerStep(step: Int) {
        mMediaPlayer.setTimerStep(step)
    }

    /**
     * Sets the volume on this player.
     *
     * @param leftVolume left volume scalar
     * @param rightVolume right volume scalar
     */
    fun setVolume(leftVolume: Float, rightVolume: Float) {
        mMediaPlayer.setVolume(leftVolume, rightVolume)
    }

    /**
     * Starts playback.
     */
    fun start() {
        mMediaPlayer.start()
    }

    /**
     * Stops playback.
     */
    fun stop() {
        mMediaPlayer.stop()
    }

    /**
     * The pause branch uses the default fade-out.
     */
    fun togglePlay() {
        if (isPlaying) {
            pause()
        } else {
            resume()
        }
    }

    /**
     * Declared inner so that its overrides can call the player's methods and read config and the
     * bound listeners directly.
     */
    private inner class ListenerDelegator : EasyOnStateChangeListener,
            EasyOnStateInfoListener, AudioFocusHelper.AudioFocusCallback,
            LifecycleAwarePresenter, NetworkStateListener {

        /**
         * Answers from the proxy's live state rather than from a cached flag.
         */
        override fun isAudioPlaying(): Boolean {
            return mMediaPlayer.isPlaying
        }

        /**
         * Defaults to false when no focus listener is bound.
         */
        override fun isSilent(): Boolean {
            return mAudioFocusChangeListener?.isSilent() ?: false
        }

        override fun onAudioDuck() {
            mAudioFocusChangeListener?.onAudioDuck()
        }

        override fun onAudioFormatUnSupport(metaData: IMetaData) {
            MediaLog.log("onAudioFormatUnSupport")
            super.onAudioFormatUnSupport(metaData)
            mStateListener?.onAudioFormatUnSupport(metaData)
        }

        /**
         * The bound listener hears about the loss first; the player is paused only if it is
         * playing, so repeated loss events leave an already paused player alone.
         */
        override fun onAudioPause() {
            MediaLog.log("onAudioPause")
            mAudioFocusChangeListener?.onAudioPause()
            if (isPlaying) {
                pause()
            }
        }

        override fun onAudioResume(isPrePlaying: Boolean) {
            MediaLog.log("onAudioResume: $isPrePlaying")
            mAudioFocusChangeListener?.onAudioResume(isPrePlaying)
            // All three must hold. For example, if focus returns while the owner is in the
            // background, mIsStop is true and nothing resumes here; the onStart/onResume path
            // decides instead.
            if (isPrePlaying && !mIsStop && mMediaPlayer.playStatus == PlayStatus.STATUS_PAUSED) {
                // 需要恢复播放并且当前未处于stop状态，待播放
                resume()
            }
        }

        override fun onBindWidthUpdate(metaData: IMetaData, p2: Int) {
            super.onBindWidthUpdate(metaData, p2)
            mStateListener?.onBindWidthUpdate(metaData, p2)
        }

        override fun onBufferFinished(metaData: IMetaData) {
            super.onBufferFinished(metaData)
            MediaLog.log("onBufferFinished")
            mStateListener?.onBufferFinished(metaData)
        }

        override fun onBufferingDone(metaData: IMetaData) {
            MediaLog.log("onBufferingDone")
            super.onBufferingDone(metaData)
            mStateListener?.onBufferingDone(metaData)
        }

        override fun onBufferingStarted(metaData: IMetaData) {
            MediaLog.log("onBufferingStarted")
            super.onBufferingStarted(metaData)
            mStateListener?.onBufferingStarted(metaData)
        }

        override fun onBufferingUpdate(metaData: IMetaData, percent: Int) {
            MediaLog.log("onBufferingUpdate")
            super.onBufferingUpdate(metaData, percent)
            mStateListener?.onBufferingUpdate(metaData, percent)
        }

        override fun onCompleted(metaData: IMetaData) {
            MediaLog.log("onCompleted")
            super.onCompleted(metaData)
            mStateListener?.onCompleted(metaData)
            // The listener sees the completion before the replay begins, and the replay happens
            // only when the metadata is an IPlaySource whose needReplay returns true.
            if (metaData is IPlaySource && metaData.needReplay()) {
                replay()
            }
        }

        override fun onConnectInfo(metaData: IMetaData, info: String) {
            MediaLog.log("onConnectInf: $info")
            super.onConnectInfo(metaData, info)
            mStateInfoListener?.onConnectInfo(metaData, info)
        }

        /**
         * Requests audio focus when configured. The network state is checked once at creation so
         * the toast can appear even if no change event ever arrives; state 1 is the same value
         * onReceiveNetworkState reacts to.
         */
        override fun onCreate() {
            MediaLog.log("ILifeCycleComponent onCreate")
            super.onCreate()

            if (config.shouldAudioFocus) {
                mAudioHelper.requestAudioFocus()
            }

            if (mAppGlobalEventManager.networkState == 1) {
                toastNetworkState()
            }
        }

        /**
         * Steps run in this order: abandon focus, stop if playing, release on a background
         * coroutine, then unregister from network events. The release is launched in GlobalScope,
         * so it may finish after onDestroy returns.
         */
        override fun onDestroy() {
            super.onDestroy()
            MediaLog.log("ILifeCycleComponent onDestroy")

            if (config.shouldAudioFocus) {
                mAudioHelper.abandonAudioFocus()
            }

            if (isPlaying) {
                stop()
            }

            // Release off the main thread
            GlobalScope.launch(Dispatchers.IO) {
                MediaLog.log("release")
                release()
            }

            // This pairs with the registration made in the outer init block.
            mAppGlobalEventManager.unregisterNetworkStateReceiver(mListenerDelegator)
        }

        override fun onEndInfo(metaData: IMetaData, p2: String) {
            MediaLog.log("onEndInfo: $p2")
            super.onEndInfo(metaData, p2)
            mStateInfoListener?.onEndInfo(metaData, p2)
        }

        override fun onError(metaData: IMetaData, p1: Int, p2: Int) {
            MediaLog.log("onError: p1: $p1, p2: $p2")
            super.onError(metaData, p1, p2)
            mStateListener?.onError(metaData, p1, p2)
        }

        override fun onExceptionInfo(metaData: IMetaData, p2: String) {
            MediaLog.log("onExceptionInfo: $p2")
            super.onExceptionInfo(metaData, p2)
            mStateInfoListener?.onExceptionInfo(metaData, p2)
        }

        override fun onFirstFrameAvailable(metaData: IMetaData) {
            super.onFirstFrameAvailable(metaData)
            mStateListener?.onFirstFrameAvailable(metaData)
        }

        override fun onFirstFrameInfo(metaData: IMetaData, p2: String) {
            MediaLog.log("onFirstFrameInfo: $p2")
            super.onFirstFrameInfo(metaData, p2)
            mStateInfoListener?.onFirstFrameInfo(metaData, p2)
        }

        /**
         * These MV callbacks, and onPlayerLaggingTime10s below, do nothing and are not forwarded
         * to any bound listener.
         */
        override fun onMVBiteRateNotSupport(metaData: IMetaData) {
        }

        override fun onMVLiveBufferPercentToShow(metaData: IMetaData) {
        }


        override fun onMVVideoReadyToPush(metaData: IMetaData) {
        }

        /**
         * When pasueOnStop is set, this overwrites preIsPlayingWhenStop with the current playing
         * state, while onStop can only set it to true. For example, if the owner pauses during
         * playback, the flag becomes true and the player pauses; the following onStop then sees
         * isPlaying false and leaves the flag at true.
         */
        override fun onPause() {
            MediaLog.log("ILifeCycleComponent onPause")
            super.onPause()
            mIsStop = true
            if (config.pasueOnStop) {
                preIsPlayingWhenStop = isPlaying
                if (preIsPlayingWhenStop) {
                    pause()
                }
            }
        }

        override fun onPaused(metaData: IMetaData) {
            MediaLog.log("onPaused")
            super.onPaused(metaData)
            mStateListener?.onPaused(metaData)
        }

        override fun onPlayerLaggingTime10s(metaData: IMetaData, time: Int) {
        }

        /**
         * The listener hears about prepare before playback starts. Autostart happens only if the
         * status is still STATUS_PREPARED; any play range from the source is applied first,
         * passing its first and second values as the range.
         */
        override fun onPrepared(metaData: IMetaData, retryCount: Int, deleteCacheWhenFailed: Int) {
            MediaLog.log("onPrepared")
            super.onPrepared(metaData, retryCount, deleteCacheWhenFailed)
            mStateListener?.onPrepared(metaData, retryCount, deleteCacheWhenFailed)
            if (mMediaPlayer.playStatus == PlayStatus.STATUS_PREPARED) {
                if (metaData is IPlaySource) {
                    val playRange = metaData.playRange()
                    if (playRange != null) {
                        MediaLog.log("playRange: $playRange")
                        mMediaPlayer.setPlayRange(playRange.first, playRange.second)
                    }
                }

                start()
            }

        }

        /**
         * Read by onStart and onResume to decide whether to resume. Once true, only onPause can
         * set it back to false.
         */
        private var preIsPlayingWhenStop = false

        override fun onReceiveNetworkState(oldState: Int, newState: Int, networkInfo: NetworkInfo?) {
            MediaLog.log("onReceiveNetworkState oldState: $oldState , newState: $newState, " +
                    "networkInfo: $networkInfo")

            // Toasts only on a transition into state 1 from another state; a report of 1 to 1 is
            // ignored.
            if (oldState != 1 && newState == 1) {
                toastNetworkState()
            }
        }

        private fun toastNetworkState() {
            // Shows the toast at most once per config object. The flag is set only when the toast
            // is actually shown, so if the config listener intercepts it, a later event can still
            // toast.
            if (config.shouldToastWhenNetworkChange && !config.toastedWhenNetworkChange) {
                val needInterceptToast = config.listener?.isNeedInterceptToast()
                        ?: false
                if (!needInterceptToast) {
                    config.toastedWhenNetworkChange = true

                    ToastUtils.showStringRes(R.string.playerNetworkChangeToast)
                }
            }
        }

        /**
         * This has the same logic as onStart: it clears mIsStop and resumes only when a pause was
         * recorded, resumeOnStart is set, and the player is still paused.
         */
        override fun onResume() {
            MediaLog.log("ILifeCycleComponent onResume")
            super.onResume()
            mIsStop = false
            if (preIsPlayingWhenStop) {
                // 若需要自动恢复播放并且播放器处于暂停状态
                if (config.resumeOnStart && mMediaPlayer.playStatus == PlayStatus.STATUS_PAUSED) {
                    resume()
                }
            }
        }

        override fun onSEIInfo(metaData: IMetaData, p2: Int, p3: String) {
            MediaLog.log("onSEIInfo : p2")
            super.onSEIInfo(metaData, p2, p3)
            mStateInfoListener?.onSEIInfo(metaData, p2, p3)
        }

        override fun onSeekCompleted(metaData: IMetaData) {
            MediaLog.log("onSeekCompleted")
            super.onSeekCompleted(metaData)
            mStateListener?.onSeekCompleted(metaData)
        }

        /**
         * Either onStart or onResume may be the first to resume a recorded pause; the
         * STATUS_PAUSED check leaves a player that is not paused untouched.
         */
        override fun onStart() {
            super.onStart()
            MediaLog.log("ILifeCycleComponent onStart")
            mIsStop = false
            if (preIsPlayingWhenStop) {
                // 若需要自动恢复播放并且播放器处于暂停状态
                if (config.resumeOnStart && mMediaPlayer.playStatus == PlayStatus.STATUS_PAUSED) {
                    resume()
                }
            }
        }

        override fun onStartInfo(metaData: IMetaData, p2: String) {
            MediaLog.log("onStartInfo: $p2")
            super.onStartInfo(metaData, p2)
            mStateInfoListener?.onStartInfo(metaData, p2)
        }

        override fun onStarted(metaData: IMetaData, p2: Int) {
            MediaLog.log("onStarted")
            super.onStarted(metaData, p2)
            mStateListener?.onStarted(metaData, p2)
        }

        /**
         * Unlike onPause, this records only true, and only when it actually pauses a playing
         * player.
         */
        override fun onStop() {
            MediaLog.log("ILifeCycleComponent onStop")
            super.onStop()
            mIsStop = true
            if (config.pasueOnStop) {
                if (isPlaying) {
                    preIsPlayingWhenStop = true
                    pause()
                }
            }
        }

        /**
         * Unlike the other state callbacks, this forwards without calling the super
         * implementation.
         */
        override fun onStoped(metaData: IMetaData) {
            MediaLog.log("onStoped")
            mStateListener?.onStoped(metaData)
        }

        override fun onSwitchInfo(metaData: IMetaData, p2: String) {
            MediaLog.log("onSwitchInfo: $p2")
            super.onSwitchInfo(metaData, p2)
            mStateInfoListener?.onSwitchInfo(metaData, p2)
        }

        /**
         * Timer and timestamp info go to the info listener, while the codec, efficiency and format
         * callbacks below go to the state listener.
         */
        override fun onTimeStampInfo(metaData: IMetaData, p2: Int) {
            super.onTimeStampInfo(metaData, p2)
            mStateInfoListener?.onTimeStampInfo(metaData, p2)
        }

        override fun onTimer10sInfo(metaData: IMetaData, info: String) {
            super.onTimer10sInfo(metaData, info)
            mStateInfoListener?.onTimer10sInfo(metaData, info)
        }

        override fun onVideoCodecType(metaData: IMetaData, p2: Int) {
            super.onVideoCodecType(metaData, p2)
            mStateListener?.onVideoCodecType(metaData, p2)
        }

        override fun onVideoEfficiency(metaData: IMetaData, p2: Int, p3: Int) {
            super.onVideoEfficiency(metaData, p2, p3)
            mStateListener?.onVideoEfficiency(metaData,  p2, p3)
        }

        override fun onVideoFormatUnSupport(metaData: IMetaData) {
            MediaLog.log("onVideoFormatUnSupport")
            super.onVideoFormatUnSupport(metaData)
            mStateListener?.onVideoFormatUnSupport(metaData)
        }

        override fun onVideoFormatchanged(metaData: IMetaData, p2: Int, p3: Int) {
            MediaLog.log("onVideoFormatchanged")
            super.onVideoFormatchanged(metaData, p2, p3)
            mStateListener?.onVideoFormatchanged(metaData, p2, p3)
        }
    }

    /**
     * Only setPlaySourceAndPrepare calls this, after the data source has been set.
     */
    private fun prepareAsync() {
        mMediaPlayer.prepareAsync()
    }
}
