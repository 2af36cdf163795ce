package com.netease.cloudmusic.utils

import android.os.Handler
import android.os.HandlerThread
import com.netease.cloudmusic.bean.PlayStatusReq
import com.netease.cloudmusic.bean.ResourceVO
import com.netease.cloudmusic.continueplay.ContinuePlaySettings
import com.netease.cloudmusic.relay.PlayStatusReporter as PlayStatusRelay
import com.netease.cloudmusic.service.PlayService

class PlayStatusReporter(
    handlerThread: HandlerThread,
    private val messageConvert: PlayListReporter
) {

    companion object {
        private const val MSG_WHAT_HEARTBEAT = 62
    }

    private val reportService = PlayStatusRelay.instance
    /**
     * Messages run on the given thread's looper. reportPlayStatus re-arms the heartbeat, so it
     * repeats every interval while a program plays.
     */
    private var handler: Handler? = Handler(handlerThread.looper) {
        when (it.what) {
            MSG_WHAT_HEARTBEAT -> reportPlayStatus()
        }
        true
    }
    private var lastPlayStatus: PlayStatusReq? = null

    /**
     * The interval is read on each use; a setting of 30 gives 30000 ms.
     */
    private val reportIntervalMs: Long
        get() = ContinuePlaySettings.radioProgressInterval * 1000L

    fun updateHeartbeat(playing: Boolean) {
        if (playing && PlayService.isPlayingProgram()) {
            // Clearing first keeps at most one heartbeat pending.
            if (handler?.hasMessages(MSG_WHAT_HEARTBEAT) == true) {
                handler?.removeMessages(MSG_WHAT_HEARTBEAT)
            }
            handler?.sendEmptyMessageDelayed(MSG_WHAT_HEARTBEAT, reportIntervalMs)
        } else {
            handler?.removeMessages(MSG_WHAT_HEARTBEAT)
        }
    }

    fun reportPlayStatus(mode: Int? = null) {
        val playing = PlayService.isPlayingProgram()
        updateHeartbeat(playing)
        val req = PlayStatusReq(
            ResourceVO(
                PlayService.getPlayingId().toString(),
                if (playing) "voice" else "song"
            ),
            if (playing) PlayService.getCurrentPosition().toLong() else null,
            PlayReportUtils.getLoopModeName(mode ?: PlayService.sPlayService?.playMode),
            messageConvert.sessionId().orEmpty()
        )
        val last = lastPlayStatus
        // Only a changed status is sent, but the latest request is always kept for the next
        // comparison.
        if (last == null || !req.noChange(last)) {
            reportService.reportPlayStatus(req)
        }
        lastPlayStatus = req
    }
}
