/*
 * Plays one video request at a time on a lazily built ExoPlayer shown in a PlayerView inside a
 * caller-supplied container, reading through a disk cache when one can be opened. setRenderer
 * starts a new request sequence, logs the cache state and prepares a fresh media source. Player
 * and analytics callbacks then update playbackInfo and notify the PlayerEventListener, but only
 * while withCurrentRequest confirms they still belong to that sequence. pause schedules a stop
 * that frees the decoder and resume re-prepares at the saved position. attachToContainer must
 * precede setRenderer, and release tears everything down.
 */
package com.netease.cloudmusic.tv.player.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheSpan
import com.google.android.exoplayer2.upstream.cache.ContentMetadata
import com.netease.cloudmusic.tv.player.PlayerIds
import com.netease.cloudmusic.tv.player.diagnostics.CacheStatusFormatter
import com.netease.cloudmusic.tv.player.diagnostics.CacheStatusResolver
import com.netease.cloudmusic.tv.player.diagnostics.CacheValidator
import com.netease.cloudmusic.tv.player.diagnostics.CachedPosition
import com.netease.cloudmusic.tv.player.diagnostics.SequenceCounter
import com.netease.cloudmusic.tv.playback2.CacheStatus
import com.netease.cloudmusic.tv.playback2.DecodeMode
import com.netease.cloudmusic.tv.playback2.Player
import com.netease.cloudmusic.tv.playback2.PlayerEventListener
import com.netease.cloudmusic.tv.playback2.VideoPlaybackError
import com.netease.cloudmusic.tv.playback2.VideoRequest
import com.netease.cloudmusic.tv.playback2.VideoStreamInfo

/**
 * TV 视频播放引擎，负责管理 ExoPlayer 实例与播放视图、磁盘缓存、暂停时解码器的释放与恢复，
 * 并把播放事件统一回调给 [PlayerEventListener]。
 */
class TvVideoEngine(
    context: Context,
    private val decoderPreference: DecodeMode,
    private val useCache: Boolean
) : Player {
    /**
     * Log tags used to separate cache, engine and pause/resume messages.
     */
    companion object {
        private const val TAG_CACHE = "TvVideoCache"
        private const val TAG_ENGINE = "TvVideoEngine"
        private const val TAG_PLAYBACK = "TvVideoPlayback"
    }

    /**
     * The application context outlives any single container, so the player and cache never hold on
     * to an activity.
     */
    private val appContext = context.applicationContext
    /**
     * Set through addListener; release clears it, so no callback reaches the caller after
     * teardown.
     */
    var listener: PlayerEventListener? = null
        private set
    private var container: ViewGroup? = null
    private var playerView: PlayerView? = null
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Issues the sequence number for each setRenderer call; that number is stored in
     * sourceDuration, attached to the MediaItem as its tag and checked by withCurrentRequest.
     */
    private val requestTracker = SequenceCounter()
    /**
     * Holds the sequence for which onPrepared was last sent, so the first-frame callback is
     * compared against it.
     */
    private val cacheStateStore = CachedPosition()
    private var currentRequest: VideoRequest? = null
    /**
     * Reset to Long.MIN_VALUE on every setRenderer, so it cannot equal a fresh sequence and the
     * first STATE_READY is reported.
     */
    private var lastDuration = Long.MIN_VALUE // 最近一次已上报就绪的请求序号
    private var sourceDuration = 0L // 当前请求的序号

    // 缓存信息
    private var cache: Cache? = null
    /**
     * These three fields are set together by attachCacheListener and cleared together by
     * clearCacheSession; they stay null when the cache failed to open and playback went straight
     * to the network.
     */
    private var cacheKey: String? = null
    private var cacheListener: Cache.Listener? = null
    /**
     * Total resource size taken from response headers; 0 means unknown, which makes
     * calculateBitrate return 0.
     */
    private var contentLength: Long = 0L
    private var cacheHitBytes: Long = 0L // 累计本次播放从缓存读取的字节数
    private var cacheHadSpans: Boolean = false // 是否缓存文件中存在 spans（播放前已有缓存内容）
    private var cacheState: CacheStatus? = null // 播放开始时的缓存状态

    /**
     * Passed to CacheValidator as previousKey and set before a replay starts, so the validator can
     * tell when this key has already gone through recovery.
     */
    private var recoveredKey: String? = null // 标记已修复过的缓存 key，防止重复修复

    // 播放器状态
    private var paused = false
    /**
     * True while the player is stopped to free its decoder; savedPositionMs then holds the
     * position to resume from.
     */
    private var codecReleased = false
    /**
     * Stays 0 until a decoder release, a decoder reset or a resume writes it.
     */
    private var savedPositionMs = 0L
    private var playbackInfo: VideoStreamInfo = VideoStreamInfo()
    /**
     * Every deferred step (decoder release, decoder reset, cache recovery replay) is posted here,
     * so it runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Despite its name, this task only runs the paused decoder release; schedulePositionUpdate
     * posts it and every resume, setRenderer and release cancels it.
     */
    private val positionRunnable = Runnable {
        releaseCodecWhilePaused()
    }

    // 事件监听器
    private val playerEventListener = object : com.google.android.exoplayer2.Player.Listener {
        // A track change can reveal the video format, so the format is re-read and the updated
        // playbackInfo is sent out.
        override fun onTracksChanged(tracks: Tracks) {
            exoPlayer?.currentTrackSelections?.let { updateVideoFormat(it) }
            notifyRequestStarted()
        }

        // Only READY and ENDED are handled; every other state is ignored.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                com.google.android.exoplayer2.Player.STATE_READY -> {
                    // Lets READY through once per sequence: after the first report lastDuration
                    // equals sourceDuration, so a later READY (for example after a seek or
                    // rebuffer) sends nothing.
                    if (lastDuration != sourceDuration) {
                        withCurrentRequest { request ->
                            updateTrackInfo(request)
                            notifyRequestStarted()
                            lastDuration = sourceDuration
                            // The reported duration is clamped to 0 while ExoPlayer still reports
                            // an unset (negative) duration.
                            listener?.onProgress(
                                request,
                                exoPlayer?.duration?.coerceAtLeast(0L) ?: 0L
                            )
                        }
                    }
                }

                // Completion is reported on every transition into ENDED that still belongs to the
                // current request.
                com.google.android.exoplayer2.Player.STATE_ENDED -> {
                    withCurrentRequest { request ->
                        listener?.onCompleted(request)
                    }
                }
            }
        }

        // The error is logged first, so a failure that is recovered silently still leaves a trace.
        override fun onPlayerError(error: PlaybackException) {
            reportPlayerError(error)
            // 优先尝试缓存自愈，修复后直接返回，不通知外部
            if (tryCacheRecovery(error)) return
            // 暂停状态下出现 DECODER 错误时，在主线程上释放解码器
            if (paused && ErrorFormatter.toPlaybackError(error).category == VideoPlaybackError.ErrorCategory.DECODER) {
                // paused is checked again inside the posted block because resume may run before it
                // does; in that case the decoder is left alone.
                mainHandler.post {
                    if (paused) {
                        resetDecoder()
                    }
                }
            }
            // This runs for paused decoder errors too, so the listener hears about the error even
            // while the reset is still pending.
            withCurrentRequest { request ->
                listener?.onEngineChanged(request, ErrorFormatter.toPlaybackError(error))
            }
        }

        // onPrepared is sent only when cacheStateStore differs from the current sequence; the
        // sequence is recorded inside the block, so it is recorded only once the request check has
        // passed.
        override fun onRenderedFirstFrame() {
            // 同一请求只通知一次首帧
            if (cacheStateStore.differsFrom(sourceDuration)) {
                withCurrentRequest { request ->
                    cacheStateStore.setLastPosition(sourceDuration)
                    listener?.onPrepared(request)
                }
            }
        }
    }

    // 分析监听
    private val analyticsListener: AnalyticsListener = object : AnalyticsListener {
        override fun onLoadStarted(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData
        ) {
            // Every load reports its response headers; a usable total length updates contentLength
            // and can change the estimated bitrate.
            parseContentLength(loadEventInfo.responseHeaders)
        }

        override fun onVideoDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long
        ) {
            // The decoder mode is resolved from the decoder name and the MIME type already stored,
            // so it depends on onVideoInputFormatChanged having set mimeType first.
            playbackInfo = playbackInfo.copy(
                decoderMode = DecoderTypeResolver.resolveDecoderType(
                    decoderName,
                    playbackInfo.mimeType
                )
            )
            notifyRequestStarted()
        }

        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?
        ) {
            // ExoPlayer marks unknown bitrate and height with a negative value, which is clamped
            // to 0 here; unlike updateVideoFormat, an unknown value overwrites an earlier known
            // one.
            playbackInfo = playbackInfo.copy(
                mimeType = format.sampleMimeType,
                bitrateBps = format.bitrate.coerceAtLeast(0),
                height = format.height.coerceAtLeast(0)
            )
            notifyRequestStarted()
        }
    }

    /**
     * 创建缓存监听器，当缓存相关事件触发时执行回调
     */
    private fun createCacheListener(cacheKey: String): CacheDataSource.EventListener {
        // One listener is built per media source; the key is only used in log lines.
        return object : CacheDataSource.EventListener {
            /**
             * cacheHitBytes adds up across the whole request and is reset only by setRenderer;
             * tryCacheRecovery reads it to decide whether cached data was involved.
             */
            override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
                if (cachedBytesRead > 0) {
                    cacheHitBytes += cachedBytesRead
                    playbackInfo = playbackInfo.copy(cacheHitBytes = cacheHitBytes)
                    Log.d(
                        TAG_CACHE,
                        "event=cache_hit key=$cacheKey readBytes=$cachedBytesRead totalBytes=$cacheHitBytes" +
                            " cacheSize=$cacheSizeBytes | 本次已从本地读取 " +
                            CacheStatusFormatter.formatByteSize(cacheHitBytes)
                    )
                }
            }

            /**
             * Only logs; whether the cache is skipped is decided inside CacheDataSource.
             */
            override fun onCacheIgnored(reason: Int) {
                val ruleReason = when (reason) {
                    CacheDataSource.CACHE_IGNORED_REASON_ERROR ->
                        "读缓存出错，本次改走网络（缓存文件可能已被删除或损坏）"

                    CacheDataSource.CACHE_IGNORED_REASON_UNSET_LENGTH ->
                        "内容长度未知，本次不读缓存"

                    else -> "未识别的忽略原因，本次不读缓存"
                }
                Log.w(TAG_CACHE, "event=cache_ignored key=$cacheKey reason=${reason.reasonName()} | $ruleReason")
            }
        }
    }

    /**
     * Unknown codes keep their number, for example 7 becomes "UNKNOWN_7".
     */
    private fun Int.reasonName(): String = when (this) {
        CacheDataSource.CACHE_IGNORED_REASON_ERROR -> "ERROR"
        CacheDataSource.CACHE_IGNORED_REASON_UNSET_LENGTH -> "UNSET_LENGTH"
        else -> "UNKNOWN_$this"
    }

    /**
     * 解析响应头中的资源总长度，用于估算码率
     */
    private fun parseContentLength(map: Map<String, List<String>>) {
        // A response with no usable length leaves the previous contentLength untouched and sends
        // nothing.
        val totalLength = parseTotalLength(map) ?: return
        contentLength = totalLength

        // updateTrackInfo only falls back to contentLength when no positive bitrate is known yet,
        // so a later length does not replace an estimate already made.
        withCurrentRequest { request ->
            updateTrackInfo(request)
            notifyRequestStarted()
        }
    }

    /**
     * 根据请求构建媒体源，使用自定义的 UA 和缓存数据源；缓存不可用时直接走网络
     */
    private fun buildMediaSource(
        context: Context,
        request: VideoRequest,
        sourceDuration: Long
    ): ProgressiveMediaSource {
        // The same key is used as the MediaItem's custom cache key and for eviction and listener
        // registration, so all of them address the same cache resource.
        val cacheKey = cacheKeyFor(request)
        val httpDataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory().setUserAgent("tv-video-engine")
        // Request headers become default properties on every HTTP request for this source,
        // including range requests made while reading through the cache.
        if (request.headers.isNotEmpty()) {
            httpDataSourceFactory.setDefaultRequestProperties(request.headers)
        }
        val upstreamFactory: DataSource.Factory = DefaultDataSourceFactory(
            context,
            httpDataSourceFactory
        )
        // Any exception while opening the cache, checking it for eviction or registering the
        // listener falls back to the plain upstream factory; no CacheDataSource events are then
        // reported.
        val dataSourceFactory: DataSource.Factory = try {
            val cache = CacheHolder.getCache(context)
            // Runs before attachCacheListener, so spans removed here do not count toward
            // cacheHadSpans.
            evictMismatchedCache(cache, cacheKey, request)
            attachCacheListener(cache, cacheKey)
            // FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error switch the rest of the request
            // to the network, reported through onCacheIgnored.
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                .setEventListener(createCacheListener(cacheKey))
        } catch (e: Exception) {
            Log.w(
                TAG_CACHE,
                "event=cache_disabled key=$cacheKey reason=initialization_error error=${e.message}" +
                    " | 磁盘缓存初始化失败，本次改为直接走网络"
            )
            upstreamFactory
        }

        // The tag carries the request sequence; withCurrentRequest compares it with sourceDuration
        // to drop callbacks from an older source.
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(
                MediaItem.Builder()
                    .setMediaId(request.id)
                    .setCustomCacheKey(cacheKey)
                    .setTag(sourceDuration)
                    .setUri(request.url)
                    .build()
            )
    }

    /**
     * 生成缓存键，主要用于区分不同的播放请求
     */
    fun cacheKeyFor(request: VideoRequest): String = CacheKeyFactory.createKey(request)

    /**
     * Builds the player on first use only; later calls return the same instance until release sets
     * it to null.
     */
    private fun ensurePlayer(): SimpleExoPlayer {
        exoPlayer?.let { return it }
        // Decoder fallback is enabled only when a specific decode mode is preferred, so ExoPlayer
        // may try another decoder if the preferred one fails.
        val renderersFactory = DefaultRenderersFactory(appContext)
            .setEnableDecoderFallback(decoderPreference != DecodeMode.AUTOMATIC)
            .setMediaCodecSelector(PreferenceCodecSelector(decoderPreference))

        val player = SimpleExoPlayer.Builder(appContext, renderersFactory)
            .build()
        player.addListener(playerEventListener)
        player.addAnalyticsListener(analyticsListener)
        // Audio focus handling starts off; setRenderer applies the per-request setting later.
        player.setAudioAttributes(AudioAttributes.DEFAULT, false)
        // When attachToContainer has already created the view, the new player is bound to it here;
        // otherwise attachToContainer does the binding.
        playerView?.player = player
        exoPlayer = player
        return player
    }

    // 数据更新
    /**
     * 查询缓存状态
     */
    private fun queryCacheState(cacheKey: String): CacheStatus = try {
        // Only spans marked isCached are counted, and their lengths are summed; for example spans
        // of 1 MB and 3 MB give 4 MB cached. ContentMetadata returns -1 when no length was ever
        // stored, and the resolver receives that value as is.
        val cache = CacheHolder.getCache(appContext)
        val spans = cache.getCachedSpans(cacheKey).filter { it.isCached }
        var totalCachedBytes = 0L
        for (span in spans) {
            totalCachedBytes += span.length
        }
        val contentLen = ContentMetadata.getContentLength(cache.getContentMetadata(cacheKey))
        val resolved = CacheStatusResolver.INSTANCE.resolveStatus(spans.size, totalCachedBytes, contentLen)
        Log.d(
            TAG_CACHE,
            "event=cache_state key=$cacheKey state=$resolved spans=${spans.size}" +
                " cachedBytes=$totalCachedBytes contentLength=$contentLen | " +
                CacheStatusFormatter.formatCacheSummary(resolved, spans.size, totalCachedBytes, contentLen)
        )
        resolved
    } catch (t: Exception) {
        val state = CacheStatus.MISS
        Log.w(
            TAG_CACHE,
            "event=cache_state key=$cacheKey state=$state reason=cache_unavailable error=${t.message}" +
                " | 磁盘缓存不可用，本次全程联网"
        )
        state
    }

    /**
     * 暂停状态下停止 ExoPlayer 以释放解码器，并记下当前位置，恢复时重新 prepare。
     */
    private fun releaseCodecWhilePaused() {
        // Does nothing if playback resumed before the delay ran out, or if the player was
        // released.
        val player = exoPlayer ?: return
        if (!paused) return
        savedPositionMs = player.currentPosition.coerceAtLeast(0L)
        // stop keeps the media item but drops the loaded media and decoders; resume sees
        // codecReleased and prepares again.
        player.stop()
        codecReleased = true
        Log.i(
            TAG_PLAYBACK,
            "event=codec_released_on_pause positionMs=$savedPositionMs | 长暂停主动释放解码器，避免平台看门狗误判"
        )
    }

    /**
     * 记下当前位置并停止播放器以释放解码器，供暂停时 DECODER 错误的恢复使用。
     */
    private fun resetDecoder() {
        // The caller checks paused, so this method does not. It also cancels any pending delayed
        // release, because the decoder is already being released here.
        val player = exoPlayer ?: return
        savedPositionMs = player.currentPosition.coerceAtLeast(0L)
        player.stop()
        mainHandler.removeCallbacks(positionRunnable)
        codecReleased = true
    }

    /**
     * 暂停后延时 1 秒释放解码器
     */
    private fun schedulePositionUpdate() {
        // The delayed decoder release is scheduled only when the engine was built with useCache
        // and a player exists; otherwise a paused player keeps its decoder.
        if (useCache && exoPlayer != null) {
            mainHandler.removeCallbacks(positionRunnable)
            // Any earlier pending release is cancelled first, so repeated pause calls start the
            // one-second delay over instead of stacking.
            mainHandler.postDelayed(positionRunnable, 1000L)
        }
    }

    // 缓存自愈
    /**
     * 尝试从缓存异常中恢复：由 [CacheValidator] 根据是否 DRM 错误、是否有缓存内容、
     * 当前缓存 key 是否已修复过来决定是否清缓存重播。
     */
    private fun tryCacheRecovery(error: PlaybackException): Boolean {
        // Without a current request there is nothing to replay, so the error goes to the caller.
        val request = currentRequest ?: return false
        val key = cacheKeyFor(request)
        // Cached data counts as involved if any bytes were read from the cache during this request
        // or spans already existed when the listener was registered.
        if (!CacheValidator.shouldInvalidateCache(
                cacheEnabled = ErrorFormatter.isDrmError(error),
                hadCache = cacheHitBytes > 0 || cacheHadSpans,
                previousKey = recoveredKey,
                cacheKey = key
            )
        ) return false

        // Recorded right away rather than in the posted block, so an error arriving before the
        // replay already sees this key as recovered.
        recoveredKey = key
        Log.w(
            TAG_ENGINE,
            "event=cache_recovery key=$key code=${error.errorCode} cacheHitBytes=$cacheHitBytes" +
                " cacheHadSpans=$cacheHadSpans | 播放的是本地缓存但内容解析失败，判定缓存内容已被替换或损坏，清空该缓存后自动重播一次"
        )

        // Recovery is deferred to the main thread. true is still returned at once, so
        // onPlayerError skips its own notification even though the replay has not started yet.
        mainHandler.post {
            // If setRenderer or release changed the current request in the meantime, the replay is
            // dropped so a newer request is not replaced.
            val requestChanged = currentRequest?.let { cacheKeyFor(it) } != key
            if (!requestChanged) {
                // 先停止播放器，再清空缓存，确保不会再次读取到旧分片。
                exoPlayer?.stop()
                // A failed removal is only logged; the replay still goes ahead.
                try {
                    CacheHolder.getCache(appContext).removeResource(key)
                } catch (t: Throwable) {
                    Log.w(
                        TAG_ENGINE,
                        "event=cache_recovery_failed key=$key error=${t.message} | 清空缓存失败，重播仍可能读到旧分片"
                    )
                }
                // A paused request replays paused, so recovery does not start playback on its own.
                val restartRequest = if (paused) {
                    request.copy(startPaused = true)
                } else {
                    request
                }
                // 重新触发 setRenderer，进入全新加载流程。
                setRenderer(restartRequest)
            }
        }
        return true
    }

    override fun addListener(listener: PlayerEventListener?) {
        this.listener = listener
    }

    /**
     * Cancels any pending decoder release and sets paused from the request before anything else,
     * so the early return below still leaves a consistent paused flag.
     */
    override fun setRenderer(request: VideoRequest) {
        mainHandler.removeCallbacks(positionRunnable)
        paused = request.startPaused
        codecReleased = false

        // No container means no view to render into; the request is reported as an initialization
        // error and the sequence is not advanced.
        val localContainer = container ?: run {
            listener?.onEngineChanged(
                request,
                VideoPlaybackError(VideoPlaybackError.ErrorCategory.INITIALIZATION)
            )
            return
        }

        // Every later callback is matched against this new sequence, so events still queued for
        // the previous source are dropped.
        sourceDuration = requestTracker.nextValue()
        lastDuration = Long.MIN_VALUE
        currentRequest = request
        playbackInfo = VideoStreamInfo()
        contentLength = 0L

        // The previous session is summarised and detached before the hit counters are reset, so
        // its summary still carries its own numbers.
        clearCacheSession()
        cacheHitBytes = 0L
        cacheHadSpans = false
        // Queried before buildMediaSource, so the status reflects the cache before any eviction.
        val cacheStatus = queryCacheState(cacheKeyFor(request))
        this.cacheState = cacheStatus
        listener?.onCacheChanged(request, cacheStatus)
        listener?.onPlaying(request)

        try {
            val player = ensurePlayer()

            // stop and clearMediaItems drop the previous source before the new one is set.
            player.stop()
            player.clearMediaItems()

            val settings = PlayerSettingsFactory.create(request)
            player.setRepeatMode(settings.repeatMode)
            player.setVolume(settings.volume)
            player.setAudioAttributes(AudioAttributes.DEFAULT, settings.isHandleAudioFocus)

            // The container's context is used to build the data sources.
            val mediaSource = buildMediaSource(localContainer.context, request, sourceDuration)
            player.setMediaSource(mediaSource)
            player.prepare()

            // A request that starts paused also schedules the decoder release, exactly as pause
            // does.
            if (request.startPaused) {
                player.pause()
                schedulePositionUpdate()
            } else {
                player.play()
            }
        } catch (t: Throwable) {
            currentRequest?.let { req ->
                listener?.onEngineChanged(
                    req,
                    VideoPlaybackError(VideoPlaybackError.ErrorCategory.INITIALIZATION, t)
                )
            }
        }
    }

    override fun attachToContainer(container: ViewGroup) {
        // Reattaching to the same container is a no-op, so the view is not torn down and rebuilt.
        if (this.container == container && playerView != null) return

        // 分离旧视图
        playerView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }

        // A view attached to an earlier container is only detached; a new view is built for this
        // container every time.
        this.container = container

        // 创建播放视图
        val playerView = PlayerView(ContextThemeWrapper(container.context, PlayerIds.resourceId))
            .apply {
                useController = false
            }

        // Index 0 puts the video beneath any other children of the container.
        container.addView(
            playerView,
            0,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        this.playerView = playerView
        // Creates the player if setRenderer has not yet done so, so the view always has a player
        // bound.
        playerView.player = ensurePlayer()
    }

    override fun pause() {
        paused = true
        exoPlayer?.pause()
        // The decoder release follows one second later unless resume, setRenderer or release
        // cancels it.
        schedulePositionUpdate()
    }

    override fun resume() {
        // Cancelled first so a pending release cannot stop the player after playback has started
        // again.
        mainHandler.removeCallbacks(positionRunnable)
        paused = false
        val player = exoPlayer ?: return
        val hasRequest = currentRequest != null

        // 已释放解码器或播放器已 idle -> 重新准备解码器并恢复播放
        if (hasRequest && (codecReleased || player.playbackState == com.google.android.exoplayer2.Player.STATE_IDLE)) {
            // After a release the stopped player's own position is not used; savedPositionMs holds
            // the spot. When the player is merely idle, its current position is used.
            val targetPosition = if (codecReleased) savedPositionMs else player.currentPosition.coerceAtLeast(0L)
            savedPositionMs = targetPosition
            codecReleased = false
            Log.i(TAG_PLAYBACK, "event=codec_restore positionMs=$savedPositionMs | 暂停恢复，重新准备解码器")
            // prepare, then seekTo, then play: the seek is issued against the re-prepared source
            // so playback continues at the saved position.
            player.prepare()
            player.seekTo(savedPositionMs)
            player.play()
            return
        }

        // 解码器未释放，直接恢复播放
        player.play()
    }

    /**
     * Negative targets are clamped to 0.
     */
    override fun seekTo(positionMs: Long) {
        val safePositionMs = positionMs.coerceAtLeast(0L)
        // While the decoder is released the player is stopped, so the target is also stored for
        // resume to seek to after it prepares again.
        if (codecReleased) {
            savedPositionMs = safePositionMs
        }
        exoPlayer?.seekTo(safePositionMs)
    }

    /**
     * Advancing requestTracker lets withCurrentRequest reject callbacks tied to the sequence that
     * was current until now.
     */
    override fun release() {
        mainHandler.removeCallbacks(positionRunnable)
        paused = false
        codecReleased = false
        requestTracker.increment()
        currentRequest = null

        // Summarises and detaches the cache listener while the hit counters still hold this
        // request's values.
        clearCacheSession()

        // 释放播放器实例
        exoPlayer?.removeListener(playerEventListener)
        exoPlayer?.removeAnalyticsListener(analyticsListener)
        exoPlayer?.release()
        exoPlayer = null

        // 释放视图
        playerView?.apply {
            this.player = null
            (parent as? ViewGroup)?.removeView(this)
        }
        playerView = null
        container = null
        // Clears the caller's listener; a new one must be set through addListener before the
        // engine is used again.
        addListener(null)
    }

    /**
     * 缓存监听器，当缓存写入新数据时触发回调
     */
    private class CacheWriteListener(private val key: String) : Cache.Listener {
        /**
         * Only new spans are logged; removals and touches are ignored.
         */
        override fun onSpanAdded(cache: Cache, span: CacheSpan) {
            Log.d(
                TAG_CACHE,
                "event=cache_write key=$key position=${span.position} bytes=${span.length}" +
                    " | 新写入本地缓存 ${CacheStatusFormatter.formatByteSize(span.length)}"
            )
        }

        override fun onSpanRemoved(cache: Cache, span: CacheSpan) {}

        override fun onSpanTouched(cache: Cache, oldSpan: CacheSpan, newSpan: CacheSpan) {}
    }

    /**
     * 注册缓存写入监听，并记录播放前缓存中是否已有分片
     */
    private fun attachCacheListener(cache: Cache, cacheKey: String) {
        // A new listener is built per media source; clearCacheSession removes the previous one on
        // the next setRenderer or on release.
        val listener = CacheWriteListener(cacheKey)
        this.cache = cache
        this.cacheKey = cacheKey
        cacheListener = listener
        // Cache.addListener returns the spans already held for the key, so a non-empty set means
        // content existed before this playback wrote anything.
        cacheHadSpans = cache.addListener(cacheKey, listener).isNotEmpty()
    }

    private fun clearCacheSession() {
        // The listener is removed only when the cache, listener and key were all recorded, which
        // does not happen when the cache failed to open.
        cache?.let { c -> cacheListener?.let { l -> cacheKey?.let { k -> c.removeListener(k, l) } } }
        // 输出本次播放的缓存摘要
        cacheState?.let { state ->
            cacheKey?.let { key ->
                Log.d(
                    TAG_CACHE,
                    "event=cache_summary key=$key stateAtStart=$state cacheHitBytes=$cacheHitBytes" +
                        " cacheHadSpans=$cacheHadSpans | " +
                        CacheStatusFormatter.formatStartupSummary(state, cacheHitBytes, cacheHadSpans)
                )
            }
        }
        // Clearing these stops a later call from removing the listener twice or logging the same
        // summary again.
        cache = null
        cacheKey = null
        cacheListener = null
        cacheState = null
    }

    /**
     * Fields of a missing request are printed as null; the URL is reduced to its host.
     */
    private fun reportPlayerError(error: PlaybackException) {
        val request = currentRequest
        Log.e(
            TAG_ENGINE,
            buildString {
                append("event=player_error").append(' ').append(ErrorFormatter.describe(error)).append(' ')
                append("requestId=").append(request?.id).append(' ')
                append("scene=").append(request?.scene).append(' ')
                append("bitrate=").append(request?.bitrate).append(' ')
                append("urlHost=").append(request?.url?.let { extractHost(it) }).append(' ')
                append("cacheState=").append(cacheState ?: "unknown")
            }
        )
    }

    /**
     * Sends the current playbackInfo snapshot through the listener's onError callback, and only
     * for the current request; the analytics and player callbacks call it after each change to
     * playbackInfo.
     */
    private fun notifyRequestStarted() {
        withCurrentRequest { request ->
            listener?.onError(request, playbackInfo)
        }
    }

    /**
     * 仅当播放器当前的媒体项属于当前请求时才执行回调
     */
    private fun withCurrentRequest(block: (VideoRequest) -> Unit) {
        // All three checks must pass: the player's current item has this request's id, its tag
        // equals the current sequence, and requestTracker accepts that sequence.
        val request = currentRequest ?: return
        val matches = exoPlayer?.currentMediaItem?.mediaId == request.id &&
            exoPlayer?.currentMediaItem?.playbackProperties?.tag == sourceDuration &&
            requestTracker.matches(sourceDuration)
        if (matches) {
            block(request)
        }
    }

    private fun updateVideoFormat(trackSelections: TrackSelectionArray) {
        // Only the first format of each selection is checked, and the first whose MIME type starts
        // with "video/" wins; with no video track nothing changes.
        val videoFormat = (0 until trackSelections.length).asSequence()
            .mapNotNull(trackSelections::get)
            .mapNotNull { selection -> selection.getFormat(0) }
            .firstOrNull { it.sampleMimeType?.startsWith("video/") == true }
            ?: return
        // The MIME type is always replaced, but bitrate and height are replaced only by positive
        // values, so an unknown value never erases a known one.
        playbackInfo = playbackInfo.copy(
            mimeType = videoFormat.sampleMimeType,
            bitrateBps = videoFormat.bitrate.coerceAtLeast(0)
                .takeIf { it > 0 } ?: playbackInfo.bitrateBps,
            height = videoFormat.height.coerceAtLeast(0).takeIf { it > 0 } ?: playbackInfo.height
        )
    }

    /**
     * Bitrate falls back in order: the track format, then request.estimateBitrate with the clamped
     * duration, then contentLength over duration.
     */
    private fun updateTrackInfo(request: VideoRequest) {
        val player = exoPlayer ?: return
        val trackSelections = player.currentTrackSelections
        updateVideoFormat(trackSelections)
        if (playbackInfo.bitrateBps <= 0) {
            val updatedBitrate = request
                .estimateBitrate(player.duration.coerceAtLeast(0L))
                .takeIf { it > 0 }
                ?: calculateBitrate(contentLength, player.duration)
            playbackInfo = playbackInfo.copy(bitrateBps = updatedBitrate)
        }
    }

    /**
     * Converts bytes over milliseconds into bits per second. For example 10,000,000 bytes over
     * 80,000 ms gives 10,000,000 × 8,000 / 80,000 = 1,000,000 bps. An unknown length or a
     * non-positive duration gives 0, and results above Int.MAX_VALUE are capped.
     */
    private fun calculateBitrate(contentLength: Long, durationMs: Long): Int = if (contentLength <= 0L || durationMs <= 0L) {
        0
    } else {
        (contentLength * 8_000L / durationMs).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }

    private fun evictMismatchedCache(cache: Cache, cacheKey: String, request: VideoRequest) {
        // Nothing is checked when the request carries no positive size.
        val expectedLength = request.sourceSizeBytes.takeIf { it > 0 } ?: return
        val cachedLength = ContentMetadata.getContentLength(cache.getContentMetadata(cacheKey))
        // An unset length (-1), any other non-positive length or a matching length keeps the
        // cache. For example 4,000,000 cached against 5,000,000 expected removes the resource.
        if (cachedLength == -1L || cachedLength <= 0 || cachedLength == expectedLength) {
            return
        }
        Log.w(
            TAG_CACHE,
            "event=cache_evict key=$cacheKey cachedBytes=$cachedLength sourceBytes=$expectedLength" +
                " reason=content_length_mismatch | 本地缓存长度 ${CacheStatusFormatter.formatByteSize(cachedLength)}" +
                " 与服务端 ${CacheStatusFormatter.formatByteSize(request.sourceSizeBytes)}" +
                " 不一致，判定内容已被替换，清空该缓存后重新下载"
        )
        // A failed removal is only logged, and playback continues with whatever is cached.
        try {
            cache.removeResource(cacheKey)
        } catch (e: Exception) {
            Log.w(
                TAG_CACHE,
                "event=cache_evict_failed key=$cacheKey error=${e.message} | 清空缓存失败，本次仍可能读到旧分片"
            )
        }
    }

    /**
     * Header names are matched without regard to case, and only the first value of each header is
     * read.
     */
    private fun parseTotalLength(responseHeaders: Map<String, List<String>>): Long? {
        val contentRangeHeader = responseHeaders.entries
            .firstOrNull { it.key.equals("Content-Range", ignoreCase = true) }
            ?.value
            ?.firstOrNull()
        val rangeLength = contentRangeHeader
            ?.substringAfterLast('/', "")
            ?.toLongOrNull()
        if (rangeLength != null && rangeLength > 0L) {
            return rangeLength
        }
        val fallbackLength = responseHeaders.entries
            .firstOrNull { it.key.equals("Content-Length", ignoreCase = true) }
            ?.value
            ?.firstOrNull()
            ?.toLongOrNull()
        return fallbackLength?.takeIf { it > 0L }
    }

    private fun extractHost(url: String): String {
        // A URL without "://" yields "unknown".
        val schemeIndex = url.indexOf("://").takeIf { it >= 0 } ?: return "unknown"
        val hostStart = schemeIndex + 3
        val remainder = url.substring(hostStart)
        val end = remainder.indexOfFirst { it == '/' || it == '?' || it == '#' }
        return if (end >= 0) remainder.substring(0, end) else remainder
    }

    /**
     * An unset duration, or having no player, gives 0.
     */
    override fun getDuration2(): Long = exoPlayer?.duration?.coerceAtLeast(0L) ?: 0L

    /**
     * Unlike getDuration2, the position is returned unclamped; without a player it is 0.
     */
    override fun getCurrentPosition2(): Long = exoPlayer?.currentPosition ?: 0L
}
