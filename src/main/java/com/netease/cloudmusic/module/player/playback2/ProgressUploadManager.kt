/*
 * A singleton that runs two repeating jobs for a ProgramPlayer on its own HandlerThread. The first
 * is message 3, which calls recordPlayProgress when the timer config is on. The second is
 * progressRunnable, which saves the current position. attach creates the thread and queues message
 * 3. dispatch(3) (re)starts both jobs, while dispatch(2) and start cancel both. Each job repeats
 * every uploadIntervalMs only while the play type is 1 and playback is not paused or stopped.
 * detach cancels the jobs and ends the thread.
 */
package com.netease.cloudmusic.module.player.playback2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.IotLogger

object ProgressUploadManager {
    private val TAG = ProgressUploadManager::class.java.simpleName
    private var handler: ProgressHandler? = null

    /**
     * The config value is in seconds and is read once, when the object is first used. The default
     * of 5 gives 5000 ms.
     */
    private val uploadIntervalMs = (ServiceFacade.get(ICustomConfig::class.java)
        ?.getMainAppCustomConfig(5L, "iot#playProgressUploadTimerInterval") ?: 5L) * 1000

    private val uploadTimerEnabled = ServiceFacade.get(ICustomConfig::class.java)
        ?.getMainAppCustomConfig(false, "iot#playProgressUploadTimerEnable") ?: false

    // Listener
    var listener: ProgramPlayer? = null

    /**
     * Only cancels pending work; nothing is scheduled until dispatch(3).
     */
    fun start() {
        stopUpload()
    }

    fun dispatch(action: Int) {
        dispatchAction(action)
    }

    /**
     * Replaces any earlier listener and always starts a new thread.
     */
    fun attach(p: ProgramPlayer) {
        listener = p
        startHandlerThread()
    }

    /** The player goes away: uploads stop, the listener is dropped and the handler thread ends. */
    fun detach() {
        stopUpload()
        listener = null
        handler?.looper?.quitSafely()
        handler = null
    }

    private fun startHandlerThread() {
        // Quits the previous looper so that a repeated attach does not leave an old thread
        // running.
        handler?.looper?.quitSafely()
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        handler = ProgressHandler(handlerThread.looper)
        // message 3 triggers the periodic progress upload
        handler?.sendEmptyMessageDelayed(3, uploadIntervalMs)
    }

    /**
     * Reschedules itself only while the conditions hold. Once a check fails, the loop stops until
     * dispatch(3) or attach queues message 3 again.
     */
    class ProgressHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            IotLogger.log(
                "ProgramHandlerThreadManager",
                " uploadProgressTimerEnable ${uploadTimerEnabled} " +
                        " uploadProgressTimeScheduleDelay $uploadIntervalMs"
            )
            // play type 1 is the program player
            if (msg.what == 3
                && PlayService.getPlayType() == 1
                && !PlayService.isPlayingPausedByUserOrStopped()
            ) {
                // With the timer disabled, the loop keeps rescheduling but never records progress.
                if(uploadTimerEnabled) {
                    listener?.recordPlayProgress()
                }
                // Removing before re-sending keeps at most one message 3 pending.
                handler?.removeMessages(3)
                handler?.sendEmptyMessageDelayed(3, uploadIntervalMs)
            }
        }
    }

    /**
     * Runs on the handler thread. It stops on pause, stop or another play type. With a null
     * listener it also ends, because nothing reposts it.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if(PlayService.isPlayingPausedByUserOrStopped() || PlayService.getPlayType() != 1) {
                handler?.removeCallbacks(this)
                return
            }
            listener?.let {
                it.saveCurrentPosition(it.currentPosition)
                handler?.postDelayed(this, uploadIntervalMs)
            }
        }
    }

    private fun stopUpload() {
        handler?.removeCallbacks(progressRunnable)
        handler?.removeMessages(3)
    }

    // action 3 resumes the uploads, action 2 pauses them
    private fun dispatchAction(action: Int) {
        when (action) {
            3 -> {
                stopUpload()
                handler?.postDelayed(progressRunnable, uploadIntervalMs)
                // Both jobs first fire one full interval after the action, not immediately.
                handler?.sendEmptyMessageDelayed(3, uploadIntervalMs)
            }
            2 -> {
                handler?.removeCallbacks(progressRunnable)
                handler?.removeMessages(3)
            }
        }
    }

}
