/*
 * Pauses playback when the app goes to the background and resumes it on return to the foreground,
 * but only for playback this listener paused itself, tracked by pausedByBackground. On devices
 * that pass the isHisense check, it also broadcasts a screensaver LOCK or UNLOCK intent, carrying
 * the package name and process id, to a fixed system service package. The multi-process hooks
 * forward to AppGroundCallbacks with this listener.
 */
package com.netease.cloudmusic

import android.app.Activity
import android.content.Intent
import android.os.Process
import com.netease.cloudmusic.appground.AppGroundCallbacks
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.IotLogger

object TvAppGroundListener : AppGroundListener {
    /**
     * Set only when onAppBackground pauses the music and cleared on the next foreground, so music
     * the user paused is never restarted here.
     */
    private var pausedByBackground = false

    override fun onAppBackground(activity: Activity?) {
        IotLogger.log("TVAppGroundListener", "onAppBackground: ${PlayService.isRealPlaying()}")
        // Skipped when the stored setting asks for playback to continue in the background.
        if (PlayService.isRealPlaying() && !TvSpUtils.isNeedPlayInBackground()) {
            PlayService.pauseMusic()
            pausedByBackground = true
        }

        // Runs after the pause above, so it sees the playing state after any pause.
        if (com.netease.cloudmusic.iot.device.isHisense() && PlayService.isRealPlaying()) {
            val unlockIntent = Intent("com.jamdeo.screensaver.intent.LOCK")
            unlockIntent.putExtra("packageName", ApplicationWrapper.getInstance().packageName)
            unlockIntent.putExtra("packagePid", Process.myPid())
            unlockIntent.setPackage("com.hisense.tv.baseservice")
            unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ApplicationWrapper.getInstance().sendBroadcast(unlockIntent)
        }
    }

    override fun onAppForeground(activity: Activity?) {
        if (pausedByBackground) {
            PlayService.playMusic()
            pausedByBackground = false
        }

        if (com.netease.cloudmusic.iot.device.isHisense() && !PlayService.isRealPlaying()) {
            val unlockIntent = Intent("com.jamdeo.screensaver.intent.UNLOCK")
            unlockIntent.putExtra("packageName", ApplicationWrapper.getInstance().packageName)
            unlockIntent.putExtra("packagePid", Process.myPid())
            unlockIntent.setPackage("com.hisense.tv.baseservice")
            unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ApplicationWrapper.getInstance().sendBroadcast(unlockIntent)
        }
    }

    override fun onAppBackgroundWithMultiProcess() {
        AppGroundCallbacks.dispatchBackground(this)
    }

    override fun onAppForegroundWithMultiProcess() {
        AppGroundCallbacks.dispatchForeground(this)
    }
}
