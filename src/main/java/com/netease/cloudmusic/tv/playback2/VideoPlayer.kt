/*
 * Wraps one swappable Player renderer behind a play/pause/seek/release API for TV video and turns
 * renderer events into PlaybackListener and CacheStatusListener callbacks. The expected order is
 * attach() and setMediaItem(), then play(). play() calls prepare(), which builds the renderer
 * once, picking the engine with PlayerEngineSelector and the decode mode with
 * effectiveDecoderPreference. A single eventListener is registered on every renderer. When a
 * renderer error is reported and FallbackPolicy allows it, fallbackToLegacy releases the current
 * renderer and replays the same item on a new LEGACY renderer. The flags released, startPaused and
 * fallbackTriggered carry state between these calls.
 */
package com.netease.cloudmusic.tv.playback2

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import com.netease.cloudmusic.video.config.VideoPlayerConfig
import com.netease.cloudmusic.tv.player.cache.TvVideoEngine
import com.netease.cloudmusic.tv.player.diagnostics.DebugInfoFormatter
import com.netease.cloudmusic.tv.player.diagnostics.DebugOverlay
import com.netease.cloudmusic.tv.player.diagnostics.EngineType
import com.netease.cloudmusic.tv.player.diagnostics.FallbackPolicy
import com.netease.cloudmusic.tv.player.diagnostics.PlayerEngineSelector
import com.netease.cloudmusic.tv.video.render.LegacyVideoRenderer
import kotlin.jvm.JvmStatic

/**
 * 电视端视频播放器对外入口。业务层只需要传入 [VideoMediaItem]，
 * Exo/Legacy 引擎选择、引擎错误降级和调试浮层都由播放器内部处理。
 */
class VideoPlayer(
    private val context: Context,
    private val scene: PlaybackScene,
    private val engineConfig: VideoEngineConfig,
    private var listener: PlaybackListener?,
    private var stateListener: CacheStatusListener? = null,
    private val rendererFactory: (Context, EngineType, DecodeMode) -> Player = DefaultRendererFactory(engineConfig),
    private val debugLogger: (String) -> Unit = DefaultDebugLogger
) {
    private var container: ViewGroup? = null
    private var mediaItem: VideoMediaItem? = null
    private var renderer: Player? = null
    private var overlay: DebugOverlay? = null
    private var engine: EngineType? = null
    /**
     * Set once by release(). After that the public methods either return early or throw through
     * checkNotReleased().
     */
    private var released = false
    /**
     * Increased by each play() and written only into log lines, so the log entries of one play
     * attempt can be grouped together.
     */
    private var token = 0L
    /**
     * Elapsed-realtime mark taken in play(). onPrepared subtracts it to log the time taken to
     * reach the first frame.
     */
    private var startTimeMs = 0L
    /**
     * Passed to FallbackPolicy as alreadyFellBack. setMediaItem() clears it, so each new media
     * item can fall back again.
     */
    private var fallbackTriggered = false
    /**
     * Latest stream info from the renderer. It is cleared on a new media item and on fallback so
     * the overlay and log do not show stale values.
     */
    private var playbackInfo = VideoStreamInfo()
    // pause()/stop() 后为 true，play()/resume() 后为 false。
    private var startPaused = false

    /** 播放器构建器，默认场景为 ATMOSPHERE。 */
    class Builder(context: Context) {
        /**
         * Keeps the application context rather than the context passed in, so the built player
         * holds no reference to an Activity-level context.
         */
        private val appContext = context.applicationContext
        private var scene: PlaybackScene = PlaybackScene.ATMOSPHERE
        private var engineConfig = VideoEngineConfig()
        private var listener: PlaybackListener? = null
        private var stateListener: CacheStatusListener? = null

        /** 设置当前播放场景。 */
        fun setScene(scene: PlaybackScene): Builder {
            this.scene = scene
            return this
        }

        /** 设置引擎配置；未设置时使用默认配置。 */
        fun setConfig(config: VideoEngineConfig): Builder {
            this.engineConfig = config
            return this
        }

        /** 设置可选生命周期监听。 */
        fun setListener(listener: PlaybackListener?): Builder {
            this.listener = listener
            return this
        }

        fun build(): VideoPlayer {
            // rendererFactory and debugLogger are not passed here, so their defaults apply:
            // DefaultRendererFactory and logcat.
            return VideoPlayer(appContext, scene, engineConfig, listener, stateListener)
        }
    }

    /**
     * Shared by the first renderer and by any LEGACY replacement. Every callback reads the
     * listeners through ?., so after release() nulls them, late renderer events reach no one.
     */
    private val eventListener = object : PlayerEventListener {
        // 首帧渲染：对外回调 onFirstFrame
        override fun onPrepared(request: VideoRequest) {
            // costMs is measured from the latest play(). For example, play at 10000 ms and first
            // frame at 10850 ms logs costMs=850.
            Log.d(
                TAG,
                "event=first_frame token=$token scene=$scene " +
                    "id=${request.id} engine=${engine?.let { engineLabel(it) }}" +
                    " costMs=${SystemClock.elapsedRealtime() - startTimeMs}"
            )
            listener?.onFirstFrame(request.toMediaItem())
        }

        // 开始渲染：对外回调 onPlaybackStarted
        override fun onPlaying(request: VideoRequest) {
            listener?.onPlaybackStarted(request.toMediaItem())
        }

        override fun onCompleted(request: VideoRequest) {
            listener?.onPlaybackEnded(request.toMediaItem())
        }

        override fun onError(request: VideoRequest, info: VideoStreamInfo) {
            // Drops stream info whose request id no longer matches the current media item, for
            // example a report that arrives after setMediaItem() has switched items.
            if (request.id != mediaItem?.id) {
                return
            }

            playbackInfo = info
            reportPlaybackInfo()
        }

        override fun onEngineChanged(request: VideoRequest, error: VideoPlaybackError) {
            // When FallbackPolicy returns true for the current startPaused state and this error,
            // the error is only logged. There is neither a fallback nor an onError callback.
            if (FallbackPolicy.shouldFallbackOnDecoderError(startPaused, error)) {
                Log.w(
                    TAG,
                    "event=error_ignored_when_paused token=$token scene=$scene " +
                        "id=${request.id} engine=${engine?.let { engineLabel(it) }} category=${error.category}"
                )
                return
            }

            // onError reaches the listener only when no fallback took place. After a fallback, the
            // caller sees the LEGACY renderer's later events instead.
            if (!fallbackToLegacy(error)) {
                Log.e(
                    TAG,
                    "event=error token=$token scene=$scene " +
                        "id=${request.id} engine=${engine?.let { engineLabel(it) }} category=${error.category}"
                )
                listener?.onError(request.toMediaItem(), error)
            }
        }

        override fun onProgress(request: VideoRequest, positionMs: Long) {
            // The position is clamped to at least 0 before it reaches the listener, so -20 becomes
            // 0.
            listener?.onPositionChanged(request.toMediaItem(), positionMs.coerceAtLeast(0))
        }

        override fun onCacheChanged(request: VideoRequest, state: CacheStatus) {
            stateListener?.onStatusChanged(request.toMediaItem(), state)
        }

    }

    /** 绑定播放渲染容器，调试浮层也挂到该容器。 */
    fun attach(container: ViewGroup) {
        checkNotReleased()
        this.container = container
        // When no renderer exists yet, only the container is stored. ensureRenderer() attaches the
        // renderer and overlay to it later.
        renderer?.attachToContainer(container)
        overlay?.attachTo(container)
    }

    /**
     * 设置本次播放的媒资。同一个播放器实例复用时，重新设置媒资会重置降级状态，
     * 避免上一条视频产生的失败记录影响下一条视频。
     */
    fun setMediaItem(mediaItem: VideoMediaItem) {
        checkNotReleased()
        this.mediaItem = mediaItem
        // Resets the stream info and the fallback flag, but not the renderer. An existing
        // renderer, with the decode mode it was built with, is reused for later items.
        playbackInfo = VideoStreamInfo()
        fallbackTriggered = false
    }

    /** 准备当前媒资。创建底层渲染器，已存在时复用。 */
    fun prepare() {
        checkNotReleased()
        // Both preconditions throw IllegalStateException. attach() and setMediaItem() must each
        // run before this method.
        check(container != null) { "attach(container) must be called before prepare()" }
        check(mediaItem != null) { "setMediaItem(mediaItem) must be called before prepare()" }

        ensureRenderer()
    }

    /**
     * 开始播放流程。递增 token、记录起始时间，准备渲染器后把当前媒资下发给底层渲染器。
     */
    fun play() {
        checkNotReleased()
        // The token is increased before prepare(), so its log lines and the engine_selected line
        // share the new value.
        token += 1
        startTimeMs = SystemClock.elapsedRealtime()
        startPaused = false
        prepare()
        logEngineSelected()
        reportPlaybackInfo()
        // After prepare() the renderer is set, so this return is only a guard. mediaItem was
        // checked non-null inside prepare().
        val currentRenderer = renderer ?: return
        val currentMediaItem = mediaItem!!
        // The request uses the default startPaused=false. Only fallbackToLegacy passes the current
        // paused state.
        currentRenderer.setRenderer(currentMediaItem.toRequest(scene))
    }

    /** 恢复播放。只影响尚未完全释放的播放器实例。 */
    fun resume() {
        if (released) {
            return
        }
        startPaused = false
        logEvent("resume")
        renderer?.resume()
    }

    /** 停止播放但保留实例和媒资。 */
    fun stop() {
        // Behaves like pause(): marks the player paused and pauses the renderer. The renderer,
        // media item and container all stay in place.
        if (released) {
            return
        }
        startPaused = true
        logEvent("stop")
        renderer?.pause()
    }

    /** 请求暂停，并记录当前处于暂停状态。 */
    fun pause() {
        if (released) {
            return
        }
        startPaused = true
        logEvent("pause")
        renderer?.pause()
    }

    /** 跳转到指定位置，负值按 0 处理。 */
    fun seekTo(positionMs: Long) {
        if (released) {
            return
        }
        // Negative targets are clamped, so seekTo(-500) seeks to 0. Calls made before a renderer
        // exists do nothing.
        renderer?.seekTo(positionMs.coerceAtLeast(0L))
    }

    fun getCurrentPosition(): Long {
        // Returns 0 after release or before a renderer is created, rather than reading a position
        // from the renderer.
        return if (released) 0L else renderer?.currentPosition2 ?: 0L
    }

    fun getDuration(): Long {
        return if (released) 0L else renderer?.duration2 ?: 0L
    }

    /** 释放播放器资源。释放后不会再回调事件，也不能继续 attach/setMediaItem/prepare。 */
    fun release() {
        if (released) {
            return
        }
        logEvent("release")
        // The flag is set before the teardown steps, so a second release() call returns at the
        // guard above.
        released = true
        renderer?.release()
        renderer = null
        overlay?.detach()
        overlay = null
        container = null
        mediaItem = null
        listener = null
        stateListener = null
    }

    private fun attachOverlay() {
        // Nothing happens while DEBUG is false. Otherwise a single overlay is created for the
        // container and reused on later calls.
        if (!DEBUG) {
            return
        }
        val managedContainer = container ?: return
        if (overlay == null) {
            overlay = DebugOverlay.createOverlay(managedContainer)
        }
        overlay?.attachTo(managedContainer)
    }


    private fun ensureRenderer() {
        if (renderer != null) {
            return
        }

        // Runs only for the first renderer of this player. A later engine change happens only
        // through fallbackToLegacy.
        val selected = PlayerEngineSelector.selectEngine(engineConfig)
        engine = selected
        renderer = createRenderer(selected)
        // The event listener is added before the renderer is attached or given a request, so its
        // first callbacks are not missed.
        renderer?.addListener(eventListener)
        container?.let { renderer?.attachToContainer(it) }

        attachOverlay()
    }

    private fun fallbackToLegacy(
        error: VideoPlaybackError
    ): Boolean {
        val canFallback = FallbackPolicy.shouldFallbackOnError(
            engine = engine,
            alreadyFellBack = fallbackTriggered,
            fallbackToLegacy = engineConfig.fallbackToLegacy,
            error = error
        )
        // Fallback is refused when the policy rejects it or when no media item is set. In either
        // case the caller reports the error through onError.
        if (!canFallback) {
            return false
        }
        val currentMediaItem = mediaItem ?: return false
        fallbackTriggered = true

        // The failed renderer is released before the LEGACY one is created. From then on, the
        // engine field gives LEGACY to the logs and to the decoder choice.
        renderer?.release()
        playbackInfo = VideoStreamInfo()
        engine = EngineType.LEGACY
        renderer = createRenderer(EngineType.LEGACY).also {
            it.addListener(eventListener)
            container?.let(it::attachToContainer)
        }
        attachOverlay()
        reportPlaybackInfo()
        Log.w(
            TAG,
            "event=engine_fallback token=$token scene=$scene " +
                "id=${currentMediaItem.id} from=exo to=legacy category=${error.category} " +
                "startPaused=$startPaused"
        )

        // Passes the current startPaused value, so an item that was paused when the error hit is
        // reloaded paused rather than auto-playing.
        renderer?.setRenderer(currentMediaItem.toRequest(scene, startPaused))
        return true
    }

    private fun createRenderer(
        engineType: EngineType
    ): Player {
        // 渲染器按实际生效的解码模式构造。
        return rendererFactory(
            context,
            engineType,
            effectiveDecoderPreference(engineType)
        )
    }

    /**
     * Resolves the decode mode actually used for an engine. For example, with config AUTOMATIC on
     * LEGACY, a bitrate of 1080 gives PREFER_HARDWARE and 480 gives PREFER_SOFTWARE.
     * ENGINE_DEFAULT maps to AUTOMATIC on EXO and PREFER_SOFTWARE on LEGACY. Any other setting is
     * used as configured.
     */
    private fun effectiveDecoderPreference(engineType: EngineType): DecodeMode {
        return when {
            engineConfig.decoderPreference == DecodeMode.ENGINE_DEFAULT &&
                engineType == EngineType.EXO -> DecodeMode.AUTOMATIC
            engineConfig.decoderPreference == DecodeMode.ENGINE_DEFAULT &&
                engineType == EngineType.LEGACY -> DecodeMode.PREFER_SOFTWARE
            // AUTOMATIC 在 Legacy 上退化为按码率选择：高码率（>=720）走硬解优先，
            // 低码率走软解优先。
            engineConfig.decoderPreference == DecodeMode.AUTOMATIC &&
                engineType == EngineType.LEGACY -> {
                // A missing media item or bitrate counts as 0, so it falls below the threshold and
                // selects software decoding.
                val bitrate = mediaItem?.bitrate ?: 0
                if (bitrate >= LEGACY_HW_DECODE_BITRATE_THRESHOLD) {
                    DecodeMode.PREFER_HARDWARE
                } else {
                    DecodeMode.PREFER_SOFTWARE
                }
            }
            else -> engineConfig.decoderPreference
        }
    }

    /**
     * Returns the configured mode for display. Only ENGINE_DEFAULT is mapped, so AUTOMATIC on
     * LEGACY stays AUTOMATIC here even when the effective mode differs.
     */
    private fun resolveDecoderPreference(engineType: EngineType): DecodeMode {
        return when {
            engineConfig.decoderPreference != DecodeMode.ENGINE_DEFAULT ->
                engineConfig.decoderPreference
            engineType == EngineType.EXO -> DecodeMode.AUTOMATIC
            else -> DecodeMode.PREFER_SOFTWARE
        }
    }

    private fun reportPlaybackInfo() {
        // Does nothing until both a media item and an engine exist, which means before the first
        // prepare().
        val currentMediaItem = mediaItem ?: return
        val currentEngine = engine ?: return
        val currentOverlay = overlay
        if (currentOverlay == null) {
            if (VideoPlayerConfig.shouldOpenVideoLog) {
                debugLogger(
                    "event=playback_info " + DebugInfoFormatter
                        .buildDebugInfo(
                            mediaItem = currentMediaItem,
                            engine = currentEngine,
                            configuredDecoder = resolveDecoderPreference(currentEngine),
                            effectiveDecoder = effectiveDecoderPreference(currentEngine),
                            streamInfo = playbackInfo
                        )
                        .replace("\n", " ")
                )
            }
            return
        }

        currentOverlay.updateStreamInfo(
            mediaItem = currentMediaItem,
            engine = currentEngine,
            configuredDecoder = resolveDecoderPreference(currentEngine),
            effectiveDecoder = effectiveDecoderPreference(currentEngine),
            streamInfo = playbackInfo
        )
    }

    private fun engineLabel(engineType: EngineType): String {
        // Any engine other than EXO is labelled "legacy".
        return if (engineType == EngineType.EXO) "exo" else "legacy"
    }

    private fun logEngineSelected() {
        val currentEngine = engine ?: return
        debugLogger(
            "event=engine_selected token=$token scene=$scene " +
                "id=${mediaItem?.id} api=${Build.VERSION.SDK_INT} model=${Build.MODEL} " +
                "engine=${engineLabel(currentEngine)} " +
                "decoderPreference=${engineConfig.decoderPreference} " +
                "effectiveDecoderPreference=${effectiveDecoderPreference(currentEngine)}"
        )
    }

    private fun logEvent(event: String) {
        // Returns silently until the engine and media item are both set, so pause() before the
        // first play() logs nothing.
        val currentEngine = engine ?: return
        val currentMediaItem = mediaItem ?: return
        debugLogger(
            "event=$event token=$token scene=$scene " +
                "id=${currentMediaItem.id} engine=${engineLabel(currentEngine)}"
        )
    }

    private fun checkNotReleased() {
        // Throws IllegalStateException, unlike resume(), pause() and seekTo(), which return
        // quietly after release.
        check(!released) { "VideoPlayer has been released" }
    }

    private class DefaultRendererFactory(
        private val engineConfig: VideoEngineConfig
    ) : (Context, EngineType, DecodeMode) -> Player {
        override fun invoke(
            context: Context,
            engineType: EngineType,
            decodeMode: DecodeMode
        ): Player {
            return when (engineType) {
                // EXO maps to TvVideoEngine, with useCache taken from pauseReleaseCodecEnabled.
                // LEGACY maps to LegacyVideoRenderer. Both receive the decode mode already
                // resolved by the player.
                EngineType.EXO -> TvVideoEngine(
                    context = context,
                    decoderPreference = decodeMode,
                    useCache = engineConfig.pauseReleaseCodecEnabled
                )
                EngineType.LEGACY -> LegacyVideoRenderer(context, decodeMode)
            }
        }
    }

    private object DefaultDebugLogger : (String) -> Unit {
        override fun invoke(message: String) {
            Log.d(TAG, message)
        }
    }

    companion object {
        private const val TAG = "TvVideoPlayback"
        private const val DEBUG = false

        /** Legacy 引擎走硬解的码率阈值；不低于该值走硬解，更低走软解。 */
        private const val LEGACY_HW_DECODE_BITRATE_THRESHOLD = 720

        /**
         * 根据引擎配置推导默认解码模式：
         * - Exo 引擎 → AUTOMATIC
         * - Legacy 引擎 → PREFER_SOFTWARE
         *
         * @param engineConfig 当前 session 的引擎配置
         * @return 本次 session 应使用的解码模式
         */
        @JvmStatic
        fun fromConfig(engineConfig: VideoEngineConfig): DecodeMode {
            // Uses only the engine that PlayerEngineSelector picks and ignores decoderPreference,
            // so the result matches the ENGINE_DEFAULT branch of effectiveDecoderPreference.
            return when (PlayerEngineSelector.selectEngine(engineConfig)) {
                EngineType.EXO -> DecodeMode.AUTOMATIC
                EngineType.LEGACY -> DecodeMode.PREFER_SOFTWARE
            }
        }
    }
}

// 映射
private fun VideoMediaItem.toRequest(scene: PlaybackScene, startPaused: Boolean = false): VideoRequest {
    // Copies the media fields and adds the scene and the paused flag, which VideoMediaItem does
    // not carry.
    return VideoRequest(
        id = id,
        url = url,
        headers = headers,
        bitrate = bitrate,
        sourceSizeBytes = sourceSizeBytes,
        sourceDurationMs = sourceDurationMs,
        loop = loop,
        muted = muted,
        startPaused = startPaused,
        scene = scene
    )
}

private fun VideoRequest.toMediaItem(): VideoMediaItem {
    // Drops scene and startPaused when turning a renderer request back into the media item given
    // to listeners.
    return VideoMediaItem(
        id = id,
        url = url,
        headers = headers,
        bitrate = bitrate,
        sourceSizeBytes = sourceSizeBytes,
        sourceDurationMs = sourceDurationMs,
        loop = loop,
        muted = muted
    )
}
