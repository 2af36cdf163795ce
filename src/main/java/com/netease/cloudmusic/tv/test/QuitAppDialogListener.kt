/*
 * Confirm-button listener that saves the PnP tracker state chosen on the switch, then kills its
 * own process and exits.
 */
package com.netease.cloudmusic.tv.test

import android.content.DialogInterface
import android.os.Process

import com.netease.cloudmusic.log.tracker.TrackerPrefs

class QuitAppDialogListener(
    private val newState: Boolean
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Saved first, because nothing after the kill runs.
        TrackerPrefs.setPnpTrackerEnabled(newState)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

}
