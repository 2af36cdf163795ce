/*
 * Plays a VideoRequest on a SurfaceView through the legacy VideoPlayManager and reports playback
 * events to a single listener. attachToContainer must come before setRenderer, which bumps a
 * generation counter and hands the request to the inner view. The view prepares only once both a
 * request and a valid surface exist. Callbacks are filtered by comparing the last prepared
 * generation with the outer counter, so events from a replaced request are dropped. release stops
 * the player, detaches the view and clears the listener, and any later attachToContainer throws.
 */
package com.netease.cloudmusic.tv.video.render

import android.content.Context
import android.util.Log
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.netease.cloudmusic.tv.playback2.DecodeMode
import com.netease.cloudmusic.tv.playback2.Player
import com.netease.cloudmusic.tv.playback2.PlayerEventListener
import com.netease.cloudmusic.tv.playback2.VideoPlaybackError
import com.netease.cloudmusic.tv.playback2.VideoRequest
import com.netease.cloudmusic.tv.playback2.VideoStreamInfo
import com.netease.cloudmusic.video.datasource.SimpleVideoDataSource
import com.netease.cloudmusic.video.manager.client.VideoPlayManager
import com.netease.cloudmusic.video.ui.BaseSurfaceVideoView

class LegacyVideoRenderer(
    context: Context,
    private val decoderPreference: DecodeMode
) : Player {

    private var listener: PlayerEventListener? = null
    private val surfaceView = SurfaceRenderView(context)
    private var container: ViewGroup? = null
    private var request: VideoRequest? = null
    private var released = false
    /**
     * Bumped by each accepted setRenderer; the inner view compares it with the generation it last
     * prepared.
     */
    private var generation = 0L
    /**
     * Set from startPaused and by resume; resume uses it to choose between starting and resuming.
     */
    private var playing = false

    override fun getCurrentPosition2(): Long {
        return surfaceView.getPlayManager2().currentPosition.toLong()
    }

    override fun getDuration2(): Long {
        return surfaceView.getPlayManager2().duration.toLong()
    }

    /**
     * Replaces any earlier listener, and null clears it, which release relies on.
     */
    override fun addListener(listener: PlayerEventListener?) {
        this.listener = listener
    }

    override fun setRenderer(request: VideoRequest) {
        // Without a container nothing is stored and the generation stays the same; the listener is
        // told with an INITIALIZATION error category. After release both container and listener
        // are null, so this path reports nothing.
        if (container == null) {
            getListener()?.onEngineChanged(
                request,
                VideoPlaybackError(VideoPlaybackError.ErrorCategory.INITIALIZATION)
            )
            return
        }
        this.request = request
        // For example, a second request moves generation from 1 to 2, so callbacks tied to
        // generation 1 are ignored from here on, even before request 2 is prepared.
        generation += 1
        playing = !request.startPaused
        getListener()?.onPlaying(request)
        surfaceView.submitRequest(request, generation)
    }

    override fun attachToContainer(container: ViewGroup) {
        check(!released) { "LegacyVideoRenderer has been released" }
        // Re-attaching to the same container while the view is still parented does nothing.
        if (this.container === container && surfaceView.parent != null) return
        (surfaceView.parent as? ViewGroup)?.removeView(surfaceView)
        this.container = container
        // A view can have only one parent, so it is first removed from any previous one; index 0
        // places it behind the container's other children.
        container.addView(
            surfaceView,
            0,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    fun getListener(): PlayerEventListener? = listener

    override fun pause() {
        // Does nothing for a request that started paused and has not yet been resumed.
        if (!playing) return
        surfaceView.getPlayManager2().pause(false)
    }

    override fun release() {
        // Repeated calls return at once.
        if (released) return
        released = true
        // The request is cleared before the player is reset, so any later callback finds no
        // request and notifies nothing.
        request = null
        surfaceView.resetPlayer()
        (surfaceView.parent as? ViewGroup)?.removeView(surfaceView)
        container = null
        addListener(null)
    }

    override fun resume() {
        // Does nothing before any request or after release. A request that started paused is
        // started with start(), and one already playing goes through resume(false).
        if (request == null) return
        if (playing) {
            surfaceView.getPlayManager2().resume(false)
        } else {
            playing = true
            surfaceView.getPlayManager2().start()
        }
    }

    override fun seekTo(position: Long) {
        // Negative positions are clamped to 0 before narrowing to the Int that the manager takes.
        surfaceView.getPlayManager2().seekTo(position.coerceAtLeast(0L).toInt(), true)
    }

    private inner class SurfaceRenderView(context: Context) : BaseSurfaceVideoView(context) {
        /**
         * Holds a request that is waiting for a valid surface; it is null once prepared or reset.
         */
        private var pendingRequest: VideoRequest? = null
        private var requestGeneration = 0L
        /**
         * Holds the generation of the request last prepared and changes only in prepareIfReady.
         */
        private var activeGeneration = 0L

        init {
            mVideoPlayManager.setCallback(this)
        }

        // Player callbacks from an older request are ignored.
        private fun isCurrentGeneration(): Boolean = activeGeneration == generation

        /**
         * Preparing needs both a pending request and a valid surface, and whichever arrives last
         * triggers this. The request is consumed, so a later surfaceCreated does not prepare it a
         * second time unless surfaceDestroyed has queued it again.
         */
        private fun prepareIfReady(holder: SurfaceHolder) {
            val nextRequest = pendingRequest ?: return
            pendingRequest = null
            // From here on, callbacks count as current only while the outer generation still
            // equals this value.
            activeGeneration = requestGeneration
            // This data source has no place for request headers, so they are only logged.
            if (nextRequest.headers.isNotEmpty()) {
                Log.w(TAG, "event=legacy_headers_ignored id=${nextRequest.id}")
            }
            // resetPlayer sets the callback to null, so it is bound again before each prepare.
            mVideoPlayManager.setCallback(this)
            // DecoderSelector picks the mode; with AUTOMATIC, a bitrate of 720 or more gives mode
            // 2, so 1080 gives 2 and 480 gives 1.
            mVideoPlayManager.setPlayerMode(DecoderSelector.select(decoderPreference, nextRequest.bitrate))
            mVideoPlayManager.setLoop(nextRequest.loop)
            // Muted requests get volume 0 on both channels, and all others get 1.
            mVideoPlayManager.setVolume(
                if (nextRequest.muted) 0f else 1f,
                if (nextRequest.muted) 0f else 1f
            )
            mVideoPlayManager.setPlayWhenPrepared(!nextRequest.startPaused)
            mVideoPlayManager.setDataSource(
                SimpleVideoDataSource(
                    nextRequest.id,
                    nextRequest.url,
                    0L,
                    "",
                    nextRequest.bitrate
                )
            )
            mVideoPlayManager.bindSurfaceHolder(holder, hashCode())
            mVideoPlayManager.prepare()
        }

        fun submitRequest(source: VideoRequest, generation: Long) {
            pendingRequest = source
            requestGeneration = generation
            // Without a valid surface the request waits in pendingRequest until surfaceCreated
            // prepares it. A newer submission overwrites one that has not been prepared.
            if (holder.surface?.isValid == true) prepareIfReady(holder)
        }

        fun resetPlayer() {
            pendingRequest = null
            // Clearing the pending request stops a later surfaceCreated from preparing after
            // release.
            requestGeneration = 0L
            mVideoPlayManager.setCallback(null)
            mVideoPlayManager.stopSync(500)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            super.surfaceCreated(holder)
            prepareIfReady(holder)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // The current request is queued again so the next surfaceCreated prepares it.
            if (pendingRequest == null && isCurrentGeneration()) {
                // Re-queues the outer request with its active generation, so callbacks stay
                // current once it is prepared again; a newer request already waiting is left
                // untouched.
                request?.let {
                    pendingRequest = it
                    requestGeneration = activeGeneration
                }
            }
            // The player is stopped on every surface loss, whether or not a request was queued
            // again.
            mVideoPlayManager.stopSync(500)
            super.surfaceDestroyed(holder)
        }

        override fun onPrepared(contentWidth: Int, contentHeight: Int) {
            super.onPrepared(contentWidth, contentHeight)
            // A stale preparation still reaches the base class but is not reported.
            if (!isCurrentGeneration()) return
            val source = request ?: return
            // Reports the content height and a decoder type resolved from the preference and that
            // height, then the duration taken from the manager.
            getListener()?.onError(
                source,
                VideoStreamInfo(
                    height = contentHeight,
                    decoderMode = DecoderTypeKt.resolveDecoderType(decoderPreference, contentHeight)
                )
            )
            getListener()?.onProgress(source, mVideoPlayManager.duration.toLong())
        }

        override fun onFirstFrame() {
            super.onFirstFrame()
            if (!isCurrentGeneration()) return
            request?.let { getListener()?.onPrepared(it) }
        }

        override fun onError(what: Int, extra: Int) {
            super.onError(what, extra)
            if (!isCurrentGeneration()) return
            request?.let {
                getListener()?.onEngineChanged(
                    it,
                    VideoPlaybackError(VideoPlaybackError.ErrorCategory.UNKNOWN)
                )
            }
        }

        override fun onComplete() {
            super.onComplete()
            if (!isCurrentGeneration()) return
            request?.let { getListener()?.onCompleted(it) }
        }

        fun getPlayManager2(): VideoPlayManager = mVideoPlayManager
    }

    private companion object {
        const val TAG = "TvVideoPlayback"
    }
}
