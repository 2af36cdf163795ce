package com.netease.cloudmusic.module.player.special

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Registers receivers and sends broadcasts for the player; a failure is dropped, so a player task
 * never stops on it.
 */
class BroadcastHelper {
    companion object {
        @JvmStatic
        fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter): Intent? =
            runCatching { context.registerReceiver(receiver, filter) }.getOrNull()

        @JvmStatic
        fun sendBroadcastSafely(context: Context, intent: Intent) {
            runCatching { context.sendBroadcast(intent) }
        }
    }
}
